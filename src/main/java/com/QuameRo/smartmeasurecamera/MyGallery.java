/*
 * Shows each file in the app's photo folder as a grid of thumbnail cells a third of the screen
 * wide, and opens ImageDetail for a tapped cell. MyGalleryAsy lists and decodes the folder off the
 * UI thread into imageFileList and photo behind a progress dialog. It then installs an
 * ImageAdapter, which fetches each cell's bitmap through cacheImage. The folder follows the same
 * external-or-internal rule ImageDetail uses to reopen the picked name. Because
 * ImageDetail.deleted is static, onStart can see a delete made there and rebuild everything.
 */
package com.QuameRo.smartmeasurecamera;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class MyGallery extends Activity 
{
	private GridView			gridView;
	private ImageAdapter		imageAdapter;
	/**
	 * Folder path with a trailing slash, set by readImage; file names are appended to it directly.
	 */
	private String				_location;
	/**
	 * Names in the order File.list returned them; grid positions match photo only while every
	 * decode adds an entry.
	 */
	private String[] 			imageFileList;	
	private String newFolder="/Smart Measure Camera/";
	private String extStorageDirectory = Environment.getExternalStorageDirectory().toString(); 
	/**
	 * Bitmaps decoded at one-eighth size (null for a file that is no image), in folder-listing
	 * order; grid positions index into this list and imageFileList.
	 */
	private ArrayList<Bitmap> photo = new ArrayList<Bitmap>();
	/**
	 * Maps grid position to the bitmap already given to a cell, so scrolling back reuses it.
	 */
	private HashMap<Integer, Bitmap>	cache = new HashMap<Integer, Bitmap>();	
	
	private AdView adview;
	LinearLayout adLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gridviewxml);
		
		RelativeLayout adRelativeLayout=(RelativeLayout) findViewById(R.id.AddRelativeLayout);
		
		adview = new AdView(this);
		adview.setAdSize(AdSize.BANNER);		
		adview.setAdUnitId(getString(R.string.adMobId));
		
		adLayout = (LinearLayout)findViewById(R.id.adLayout);
		adLayout.addView(adview);			
		AdRequest adRequest 		= new AdRequest.Builder()
										.build();
		
		adview.loadAd(adRequest);
		
		// Only visibility depends on the network; the ad is requested regardless.
		if (isOnline())
		{
			adRelativeLayout.setVisibility(RelativeLayout.VISIBLE);
		}
		else
		{
			adRelativeLayout.setVisibility(RelativeLayout.GONE);
		}
		
		gridView			= (GridView) findViewById(R.id.gridView);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
		{
		Intent intent = new Intent(MyGallery.this, ImageDetail.class);
		// Passes just the bare name; ImageDetail prepends the folder again.
		intent.putExtra("ImgUrl", imageFileList[position]);
		startActivity(intent);
		}
		});
		
		// The grid has no adapter until onPostExecute installs one.
		new MyGalleryAsy().execute();	
	}
	
	@Override
    protected void onStart() 
	{
        super.onStart();
        // Only a confirmed delete in ImageDetail triggers a reload; returning without deleting
        // keeps the current grid.
        if(ImageDetail.deleted)
        {
        	// Detached first, so the grid reads neither while they are refilled in the background.
        	gridView.setAdapter(null);
        	photo = new ArrayList<Bitmap>();
        	cache.clear();
        	new MyGalleryAsy().execute();
        	// Reset so a later return does not reload again.
        	ImageDetail.deleted=false;	        	
        }
        	
    }
	
	@Override
	protected void onDestroy() 
	{
		// Releases the ad view, which holds this activity.
		adview.destroy();
		super.onDestroy();
	}
	
	public boolean isOnline() 
	{
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) 
	    {
	        return true;
	    }
	    return false;
	}
	
	
	public class MyGalleryAsy extends AsyncTask<Void, Void, Void>
	{
		Bitmap mBitmap;
		private ProgressDialog dialog ;		
		
		@Override
		protected void onPreExecute()
		{
			// The indeterminate dialog stays up until onPostExecute dismisses it.
			dialog= ProgressDialog.show(MyGallery.this, "", "Loading ...",true);
			dialog.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) 
		{
			// Runs on a worker thread and fills photo and imageFileList, which the UI thread reads
			// only after this returns.
			readImage();
			return null;
		}		  
		
          @Override
          protected void onPostExecute(Void result)
          {
	        dialog.dismiss();
	        DisplayMetrics displayMetrics 	= new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			
			// Example: a screen 1080 pixels wide gives cells 360 pixels tall.
			int cellWidth=(int) (displayMetrics.widthPixels/3.0f);
			
			// An empty, missing or unreadable folder leaves the grid without an adapter, so it
			// shows nothing.
			if (photo.size() > 0) 
			{
				imageAdapter = new ImageAdapter(MyGallery.this, cellWidth);
				gridView.setAdapter(imageAdapter);	
			}
      }
  }	

    public class ImageAdapter extends BaseAdapter
	{
		private Context context;
		private LayoutInflater layoutInflater;
		private int width;
		
		/**
		 * Leaves width at 0, so cells built by this instance would be zero pixels tall.
		 */
		public ImageAdapter(Context ctx)
		{
			context = ctx;
		}
		public ImageAdapter(Context ctx, int wd)
		{
			context = ctx;
			width = wd;
		}
		
		@Override
		public int getCount() 
		{
			// Count comes from photo, so positions index the decoded list.
			return photo.size();
		}
	
		@Override
		public Object getItem(int arg0) 
		{
			return null;
		}
	
		@Override
		public long getItemId(int arg0) 
		{
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// A new cell is inflated on every call; convertView is never reused.
			layoutInflater =  			(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
			View v = layoutInflater.inflate(R.layout.gridviewgalleryadapter, null);
			
			RelativeLayout	mainLayout					= (RelativeLayout) v.findViewById(R.id.galleryLayout);
			ImageView imageView = new ImageView(context);
			// The image spans the cell's width and is width pixels tall, and FIT_XY stretches each
			// thumbnail to that box whatever its aspect ratio.
			mainLayout.addView(imageView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
			
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);			
			mainLayout.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width));
			imageView.setImageBitmap(cacheImage(position));
			return v;
		}  
		
		/**
		 * Swaps in a new bitmap list and asks the grid to redraw.
		 */
		public void updateItemList(ArrayList<Bitmap> newItemList) 
		{
			photo 		= newItemList;
			notifyDataSetChanged();
		}
	}

    private void readImage()
    {
    	// Any failure here leaves photo holding whatever was decoded so far.
    	try 
		{
    		if(isSdPresent())	
			{
				_location = extStorageDirectory +newFolder;
			}
			else
			{
				// This will get the internal storage directories
				_location = getFilesDir() +newFolder;
			}				
			File file = new File(_location);
			// A missing folder or a plain file at this path leaves both lists untouched.
			if (file.isDirectory()) 
			{
			// File.list returns null on an I/O error, which the check below handles.
			imageFileList = file.list();
					if(imageFileList!= null)
					{	
						for (int i = 0; i < imageFileList.length; i++) 
						{
							try {
								// The name is trimmed only for decoding; imageFileList keeps the
								// untrimmed name that is sent to ImageDetail. Decoded at one-eighth size, as
								// the grid shows them, so dozens of camera photos fit in memory.
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inSampleSize = 8;
								photo.add(BitmapFactory.decodeFile(_location+imageFileList[i].trim(), options));
							} catch (Exception e) {		
							}
						}
					}
			}
		}
		catch(Exception ex)
		{
		}
    }
    
    public static boolean isSdPresent() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

    /**
     * Returns the decoded thumbnail of a position, kept in the cache once made, or null for a file
     * that is no image. If that runs out of memory, the cache is cleared and the decoded bitmap is
     * returned instead.
     */
    private Bitmap cacheImage(Integer position)
	{		
		Bitmap captureBitmap = null;
		try
		{
			// A hit returns the same bitmap the position got on its first request.
			if (cache.containsKey(position))
			{
				captureBitmap = cache.get(position);
			} 
			else 
			{
				 captureBitmap=photo.get(position);
				if (captureBitmap != null)
				{
					// Scaling keeps the thumbnail's own width and height, so the cached bitmap has
					// the same size as the one in photo.
					captureBitmap = Bitmap.createScaledBitmap(photo.get(position), 
							captureBitmap.getWidth(), 
							captureBitmap.getHeight(), 
							true);				
					cache.put(position, captureBitmap);
				}
			}
		} catch (OutOfMemoryError e) {
			cache.clear();
		}
		return captureBitmap;
	}
 
}
