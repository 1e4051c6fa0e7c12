/*
 * Shows one saved photo full-screen and lets the user email it, share a store link, or delete it.
 * onCreate reads a bare file name from the "ImgUrl" extra. It prefixes the name with the app
 * folder, on external storage when mounted and in the internal files directory otherwise, and
 * decodes the file into the image view. The email and delete actions then use that full path from
 * imgUrl. A confirmed, successful delete sets the static deleted flag and finishes, and MyGallery
 * reads that flag in onStart to reload its grid.
 */
package com.QuameRo.smartmeasurecamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ImageDetail extends Activity implements View.OnClickListener
{
	/**
	 * Static so it outlives this activity; set true only after a successful delete, and MyGallery
	 * resets it to false once it has reloaded.
	 */
	public static boolean deleted=false;
	private LinearLayout adLayout;
	private AdView adview;
	private ImageView mainImageView;
	private ImageView delButton;
	private ImageView mailButton;
	private ImageView shareButton;
	/**
	 * Holds the bare name from the intent until onCreate turns it into a full path.
	 */
	private String imgUrl=null;
	RelativeLayout rlMenu;	
	private String newFolder="/Smart Measure Camera/";
	private String extStorageDirectory = Environment.getExternalStorageDirectory().toString();  
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_detail);		
		rlMenu = (RelativeLayout) findViewById(R.id.menuBottom);
		rlMenu.bringToFront();	
		
		RelativeLayout adRelativeLayout=(RelativeLayout) findViewById(R.id.AddRelativeLayout);

		try{
			adview = new AdView(this);
			adview.setAdSize(AdSize.BANNER);
			adview.setAdUnitId(getString(R.string.adMobId));
			adLayout = (LinearLayout)findViewById(R.id.adLayout);
			adLayout.addView(adview);
			
			AdRequest adRequest 		= new AdRequest.Builder()
											.build();
			
			adview.loadAd(adRequest);
			
			// The ad is requested either way; connectivity only decides whether its container is
			// shown.
			if (isOnline())
			{
				adRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
			}
			else
			{
				adRelativeLayout.setVisibility(RelativeLayout.GONE);
			}
		
		mainImageView 	= (ImageView) findViewById(R.id.mainImageView);
		delButton		= (ImageView) findViewById(R.id.delButton);
		mailButton		= (ImageView) findViewById(R.id.mailButton);
		shareButton		= (ImageView) findViewById(R.id.shareButton);
		
		Bundle exBundle = getIntent().getExtras();
		if (exBundle != null)
		{
			imgUrl		= exBundle.getString("ImgUrl");
		}
		
		// ask from sd card
		if(isSdPresent())	
		{
			// Example: extra "a.jpg" with storage mounted gives the external storage root followed
			// by /Smart Measure Camera/a.jpg.
			imgUrl = extStorageDirectory + newFolder+imgUrl;
		}
		else
		{
			// This will get the internal storage directories
			imgUrl = getFilesDir() + newFolder+imgUrl;
		}	
		
		
		if(imgUrl != null)
		{
			// decodeFile returns null for a missing or undecodable file, which leaves the image
			// view empty.
			Bitmap bi = BitmapFactory.decodeFile(imgUrl);
			mainImageView.setImageBitmap(bi);			
		}
		delButton.setOnClickListener(this);
		mailButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		
		} catch (Exception e) {
			// Any exception during setup becomes a toast rather than closing the activity;
			// listeners after the failing step stay unset.
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	protected void onDestroy() 
	{
		// Releases the ad view, which holds this activity.
		adview.destroy();
		super.onDestroy();
	}
	
	// ask sd card
	public static boolean isSdPresent() {
		// True only when external storage is mounted read-write; a read-only mount counts as
		// absent and falls back to internal storage.
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}
	
	
	@Override
	public void onClick(View v) 
	{
		// All three buttons share this listener and are told apart by view id.
		switch(v.getId())
		{
		case R.id.mailButton:
			sendemail();
			break;
			
		case R.id.shareButton:
			btnShareOnClick();
			break;
			
		case R.id.delButton:
			deleted();
			break;
		}
	}
	
	public boolean isOnline() 
	{
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A network that is still connecting already counts as online.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) 
	    {
	        return true;
	    }
	    return false;
	}

	
	private void sendemail() 
	{
		try {
			File photo = new File(imgUrl);
			// The attachment is a file URI built from the full path set in onCreate.
			Uri imageuri =Uri.fromFile(photo);
			String url="https://play.google.com/store/apps/details?id=com.example.selfieframes";
			 SpannableStringBuilder builder = new SpannableStringBuilder();
			 builder.append("Selfie Camera Frames..Play Link");
			 int start = builder.length();
		     builder.append(url);
		     int end = builder.length();
		     
		     // Only the appended url becomes a link; the label before it stays plain text.
		     builder.setSpan(new URLSpan(url), start, end,
		                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		           
		      Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		      String[] recipients = {"recipient@mail.example",""};
		      emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);
		      emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Sample mail");
					
			  emailIntent.putExtra(Intent.EXTRA_STREAM,imageuri);
			  emailIntent.putExtra(Intent.EXTRA_TEXT,builder );
			  emailIntent.setType("text/html");
			  // This second setType replaces the first, so the intent goes out as image/JPEG.
			  emailIntent.setType("image/JPEG");
			
			// The chooser lets the user pick any app that handles this send intent; a failure to
			// launch is caught below and shown as a toast.
			startActivity(Intent.createChooser(emailIntent, "Send mail client :"));
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
		}
	}

	
	private void deleted() 
	{
		// The file is removed only after the user confirms in this dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(ImageDetail.this);
		builder.setTitle("Remove Option!");
		builder.setMessage("Are You sure to want to delete it ?");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
				File fileDel = new File(imgUrl);
			     // delete reports failure by returning false rather than throwing, which leads to
			     // the error toast and keeps the activity open.
			     boolean isDeleted = fileDel.delete();
			     if(isDeleted)
			     {
			    	 deleted=true;
			    	 // Closing returns the user to the previous screen, where the deleted flag is
			    	 // picked up.
			    	 finish();
			     }
			     else{
			    	 Toast.makeText(getApplicationContext(), "error", Toast.LENGTH_LONG).show();
			     }
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		
	}
	
	
	 private void btnShareOnClick(){

	String url="https://play.google.com/store/apps/details?id=com.example.selfieframes";
	Intent share = new Intent(Intent.ACTION_SEND);
	share.setType("text/plain");
	// Marks the chosen share target to be cleared from this task when the task is reset from the
	// launcher.
	share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
	// Add data to the intent, the receiving app will decide 
	// what to do with it.
	share.putExtra(Intent.EXTRA_SUBJECT, "Selfie Camera Frames");
	// Only text with the store link is shared, not the photo.
	share.putExtra(Intent.EXTRA_TEXT, "Selfie Camera Frames Available here.."
			+ "Play Link " + url);

	startActivity(Intent.createChooser(share, "Share this app via"));
	}
}
