/*
 * Shows remote images in ImageViews through Universal Image Loader, with one placeholder resource
 * used while loading, for an empty URL and on failure. The public view-bound overloads all pass
 * through one private dispatcher, which picks a circular, rounded-corner or plain display path.
 * Each of those paths starts from the options built by getImageOptions, so caching and EXIF
 * handling stay the same whatever the shape. A separate overload fetches the bitmap itself, sets
 * it by hand and hides a ProgressBar when loading ends.
 */
package com.nordaza.code.net;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.Log;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoading {

	private final String TAG_IS_ROUND = "is-round-circle";
	private final String TAG_IS_ROUNDEDCORNER = "is-rounded-corner";
	private final String TAG_DEFAULT = "default";
	/**
	 * Created lazily by getInstance.
	 */
	public static ImageLoading imageLoading;

	private ImageLoading() {
	}

	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static ImageLoading getInstance() {
		if (imageLoading == null) {
			imageLoading = new ImageLoading();
		}
		return imageLoading;
	}

	public void downLoadImage(ImageView imageView, String url,
			int defaultResource, int max_view_size) {
		// A corner size of -1 and isRound false make the dispatcher take the plain path.
		downLoadImage(imageView, url, defaultResource, max_view_size, -1, false);
	}

	public void downLoadImage(ImageView imageView, String url,
			int defaultResource, int max_view_size, float roundedCornerSize) {
		downLoadImage(imageView, url, defaultResource, max_view_size,
				roundedCornerSize, false);
	}

	public void downLoadImage(ImageView imageView, String url,
			int defaultResource, int max_view_size, boolean isRound) {
		downLoadImage(imageView, url, defaultResource, max_view_size, -1,
				isRound);
	}

	private void downLoadImage(ImageView imageView, String url,
			int defaultResource, int max_view_size, float roundedCornerSize,
			boolean isRound) {

		// isRound takes priority over corner size: isRound true with roundedCornerSize 8 still
		// gives a circle, while false with 8 gives rounded corners, and 0 or -1 falls to the plain
		// path.
		if (isRound) {
			downLoadImageRound(imageView, url, defaultResource, max_view_size);
		} else if (roundedCornerSize > 0) {
			downLoadImageRounded(imageView, url, defaultResource,
					max_view_size, roundedCornerSize);
		} else {
			downLoadImageMaxSize(imageView, url, defaultResource, max_view_size);
		}

	}

	/**
	 * resetViewBeforeLoading clears a recycled view's old image before the new load. Memory and
	 * disk caching let later calls for the same URL skip the network.
	 */
	private DisplayImageOptions getImageOptions(int defaultResource) {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResource)
				.showImageForEmptyUri(defaultResource)
				.showImageOnFail(defaultResource).cacheInMemory(true)
				.cacheOnDisk(true).resetViewBeforeLoading(true)
				.considerExifParams(true).build();

		return displayImageOptions;

	}

	private void downLoadImageMaxSize(ImageView imageView, String url,
			int defaultResource, int max_view_size) {

		// Exceptions from the view or loader are only printed, so the view keeps its previous
		// image and the caller is not told.
		try {

			// An empty URL sets the placeholder directly instead of passing an empty URI to the
			// loader.
			if (CheckUtil.isEmpty(url)) {
				imageView.setImageResource(defaultResource);
			} else {
				ImageLoader.getInstance().displayImage(url, imageView,
						getImageOptions(defaultResource));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	private void downLoadImageRounded(ImageView imageView, String url,
			int defaultResource, int max_view_size, float roundedCornerSize) {

		
		if (CheckUtil.isEmpty(url)) {
			imageView.setImageResource(defaultResource);
		} else {
			// cloneFrom copies the shared options so only the displayer changes. The float radius
			// is truncated, so 6.7 becomes 6.
			ImageLoader.getInstance().displayImage(url, imageView,
					new DisplayImageOptions.Builder().cloneFrom(getImageOptions(defaultResource))
							.displayer(new RoundedBitmapDisplayer((int) roundedCornerSize)).build());
		}
	}
	
	private void downLoadImageRound(ImageView imageView, String url,
			int defaultResource, int max_view_size) {

		if (CheckUtil.isEmpty(url)) {
			imageView.setImageResource(defaultResource);
		} else {
			ImageLoader.getInstance().displayImage(url, imageView,
					new DisplayImageOptions.Builder().cloneFrom(getImageOptions(defaultResource))
							.displayer(new CircleBitmapDisplayer()).build());
		}
	}
	
	
	
	/**
	 * loadImage does not bind to the view, so the callbacks set the placeholder at start and the
	 * bitmap on completion. The ProgressBar is hidden on failure and completion but left unchanged
	 * on cancel. Both views are dereferenced without checks.
	 */
	public void downLoadImage(final ImageView imageView, String url,final int defaultResource,final ProgressBar progressBar) {
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {  
		    @Override  
		    public void onLoadingStarted(String imageUri, View view) {  
		        imageView.setImageResource(defaultResource);  
		    }  
		    @Override  
		    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {  
		        // On failure only the reason is logged, and the placeholder set at start stays in
		        // place.
		        Log.i("sss "+failReason.toString());
		        progressBar.setVisibility(View.GONE);  
		    }  
		    @Override  
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		    	imageView.setImageBitmap(loadedImage);
		    	progressBar.setVisibility(View.GONE);  
		    }  
		    @Override  
		    public void onLoadingCancelled(String imageUri, View view) {}

        });  
	}

}
