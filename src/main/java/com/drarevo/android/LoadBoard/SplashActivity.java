/*
 * Shows a splash screen that may display a downloaded ad image before opening StartForm, and skips
 * straight to StartForm when the stored firstTime value is 0 or Util.isVersionUpdated reports an
 * update. onCreate starts an asynchronous request for the ad's click target, then configures the
 * ImageLoader singleton and requests the ad image. The image listener shows the ad, wires its
 * click, and sets adTimer to open StartForm 2000 ms later. A separate fallback timer opens
 * StartForm after 2000 ms only while adTimer is still null. adTimer and adClickUrl are shared by
 * the UI thread, HTTP callbacks and timer threads, and onPause and onResume cancel and restart
 * adTimer.
 */
package com.drarevo.android.LoadBoard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HttpContext;

import unnamed.ImageSize;
import unnamed.LoadedFrom;
import unnamed.DisplayType;
import unnamed.DefaultImageDecoder;
import unnamed.DefaultImageDownloader;
import unnamed.ImageRequest;
import unnamed.ImageSizeUtils;
import unnamed.Logger;
import unnamed.MemoryCacheKeys$1;
import unnamed.HttpClientHolder;
import unnamed.BinaryResponseHandler;
import unnamed.ResponseHandler;
import unnamed.RequestTask;
import unnamed.RequestFuture;
import unnamed.DisplayOptions;
import unnamed.ImageConfig;
import unnamed.ImageLoader;
import unnamed.SimpleImageLoadingListener;
import unnamed.CacheFactory;
import unnamed.MemoryCache;
import unnamed.WrappedCache;
import unnamed.DefaultNameGenerator;
import unnamed.LoadAndDisplayTask;
import unnamed.ProcessAndDisplayTask;
import unnamed.LoadTask;
import unnamed.ImageLoaderEngine;
import unnamed.ImageLoaderEngine$1;

public class SplashActivity extends SherlockActivity {

	/**
	 * Stays null until the ad image is shown, so the fallback timer treats null as "no ad
	 * appeared"; onPause cancels it without clearing it, which lets onResume tell that an ad is on
	 * screen.
	 */
	private Timer adTimer;
	private boolean adShown = false;
	/**
	 * Filled from the HTTP response body or from the "adclick" preference saved on an earlier
	 * launch; a value equal to "DISABLED" in any case skips the ad entirely.
	 */
	private String adClickUrl = null;
	private Timer fallbackTimer;
	/**
	 * Disk caching is on and memory caching is off for the ad image.
	 */
	private DisplayOptions displayOptions;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key reads as 0, which sends the launch to the else branch that opens StartForm
        // at once.
        int firstTime = prefs.getInt("firstTime", 0);
    	if(!Util.isVersionUpdated(this) && firstTime != 0) {
    		// Load the add click url
    		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
            getSupportActionBar().hide();
            ImageView blankIcon = new ImageView(this);
            blankIcon.setImageResource(R.drawable.blueinvert);
            setContentView(blankIcon);
            
            HttpClientHolder httpClient = new HttpClientHolder();
            String url = "http://ads.example/splash/splashlink.txt";
		    ResponseHandler responseHandler = new BinaryResponseHandler(){
		    	@Override
		    	public final void onSuccess(byte[] body) {
		    		// Decodes with the platform default charset; the field keeps any surrounding
		    		// whitespace while the preference gets a trimmed copy, so the click handler
		    		// trims again before parsing.
		    		adClickUrl = new String(body);
		    		PreferenceManager.getDefaultSharedPreferences(SplashActivity.this.getApplication()).edit()
		    				.putString("adclick", adClickUrl.trim()).commit();
	    		}
			};
			DefaultHttpClient client = httpClient.httpClient;
			HttpContext context = httpClient.httpContext;
			// Spaces are percent-encoded only when the client has URL encoding enabled
			HttpGet get = new HttpGet(httpClient.urlEncodingEnabled ? url.replace(" ", "%20") : url);
			if (responseHandler == null) {
				throw new IllegalArgumentException("ResponseHandler must not be null");
			}
			// The request is handed to httpClient.threadPool, so only an asynchronous handler is
			// accepted here.
			if (responseHandler.getUseSynchronousMode()) {
				throw new IllegalArgumentException("Synchronous ResponseHandler used in AsyncHttpClient. You should create your response handler in a looper thread or use SyncHttpClient instead.");
			}
			responseHandler.setRequestHeaders(get.getAllHeaders());
			responseHandler.setRequestURI(get.getURI());
			// The request runs on the pool and onCreate carries on, so the response may not have
			// arrived by the check below, which then falls back to the value saved by a previous
			// launch.
			RequestTask request = new RequestTask(client, context, get, responseHandler);
			httpClient.threadPool.submit(request);
			new RequestFuture(request);
			if(adClickUrl == null) {
				adClickUrl = PreferenceManager.getDefaultSharedPreferences(getApplication()).getString("adclick", null);
			}
			// For example, a saved "disabled" matches and StartForm opens with no ad; a null or
			// any other value continues to the ad.
			if((adClickUrl != null) &&  ("DISABLED".compareToIgnoreCase(adClickUrl) == 0)) {
				startActivity(new Intent(this, StartForm.class));
    			this.finish();
    			return;
			}
			
            DisplayOptions.Builder builder = new DisplayOptions.Builder();
    		builder.cacheInMemory = false;
    		builder.cacheOnDisk = true;
    		displayOptions = new DisplayOptions(builder, (byte) 0);
    		
    		ImageConfig.Builder ibuilder = new ImageConfig.Builder(this.getApplicationContext());
    		if (ibuilder.diskCache != null) {
    			Logger.warn("diskCache(), diskCacheSize() and diskCacheFileCount calls overlap each other");
    		}
    		// Passed to createDiskCache below, capping the disk cache at 10 files.
    		ibuilder.diskCacheFileCount = 10;
    		ibuilder.writeLogs = true;
    		// Fill every setting left unset with its default
    		if (ibuilder.taskExecutor == null) {
    			ibuilder.taskExecutor = CacheFactory.createExecutor(ibuilder.threadPoolSize, ibuilder.threadPriority, ibuilder.tasksProcessingType);
    		} else {
    			ibuilder.customExecutor = true;
    		}
    		if (ibuilder.taskExecutorForCachedImages == null) {
    			ibuilder.taskExecutorForCachedImages = CacheFactory.createExecutor(ibuilder.threadPoolSize, ibuilder.threadPriority, ibuilder.tasksProcessingType);
    		} else {
    			ibuilder.customExecutorForCachedImages = true;
    		}
    		if (ibuilder.diskCache == null) {
    			if (ibuilder.diskNameGenerator == null) {
    				ibuilder.diskNameGenerator = new DefaultNameGenerator();
    			}
    			ibuilder.diskCache = CacheFactory.createDiskCache(ibuilder.context, ibuilder.diskNameGenerator, ibuilder.diskCacheSize, ibuilder.diskCacheFileCount);
    		}
    		if (ibuilder.memoryCache == null) {
    			// A size of 0 means one eighth of the maximum heap, so a 64 MB heap gives an 8 MB
    			// memory cache.
    			int memoryCacheSize = ibuilder.memoryCacheSize == 0 ? (int) (Runtime.getRuntime().maxMemory() / 8L) : ibuilder.memoryCacheSize;
    			ibuilder.memoryCache = new MemoryCache(memoryCacheSize);
    		}
    		if (ibuilder.denyMultipleSizesInMemory) {
    			ibuilder.memoryCache = new WrappedCache(ibuilder.memoryCache, new MemoryCacheKeys$1());
    		}
    		if (ibuilder.downloader == null) {
    			ibuilder.downloader = new DefaultImageDownloader(ibuilder.context);
    		}
    		if (ibuilder.decoder == null) {
    			ibuilder.decoder = new DefaultImageDecoder(ibuilder.writeLogs);
    		}
    		if (ibuilder.defaultDisplayOptions == null) {
    			ibuilder.defaultDisplayOptions = new DisplayOptions(new DisplayOptions.Builder(), (byte) 0);
    		}
    		ImageConfig config = new ImageConfig(ibuilder, (byte) 0);
    		ImageLoader imageLoader = ImageLoader.getInstance();
    		// The configuration checks further down throw IllegalStateException unless this init
    		// has run first.
    		imageLoader.init(config);
    		
    		String imageUrl = "http://ads.example/splash/splashad.png";
            // The ad is requested at 240 by 150 pixels, cropped to fit.
            ImageSize targetSize = new ImageSize(240, 150);
            DisplayOptions options = displayOptions;
            SimpleImageLoadingListener listener = new SimpleImageLoadingListener() {
				@Override
				public final void onLoadingComplete(final Bitmap loadedImage) {
					// The fallback timer went on to StartForm already.
					if (isFinishing()) {
						return;
					}
					// Replaces the blank icon set earlier with the loaded ad.
					ImageView view = new ImageView(SplashActivity.this);
					view.setImageBitmap(loadedImage);
					SplashActivity.this.setContentView(view);
					view.setOnClickListener(new View.OnClickListener(){
						@Override
						public final void onClick(View v) {
							if(adClickUrl == null) {
								adClickUrl = PreferenceManager.getDefaultSharedPreferences(SplashActivity.this.getApplication()).getString("adclick", null);
							}
							// Nothing happens when no click target is known yet, and isWebUri
							// filters out any value that is not an http or https address with a
							// host.
							if(adClickUrl != null) {
								Uri clickUri = Uri.parse(adClickUrl.trim());
								if(isWebUri(clickUri)) {
									Intent urlintent = new Intent(Intent.ACTION_VIEW, clickUri);
									urlintent.addCategory(Intent.CATEGORY_BROWSABLE);
									startActivity(urlintent);
								}
							}
						}
					});
					// Assigning adTimer here is what stops the fallback timer from redirecting;
					// StartForm then opens 2000 ms after the ad appears, unless onPause or
					// onResume reschedule it.
					adTimer = new Timer();
		    	    adTimer.schedule(new TimerTask(){
		    	    	@Override
		    	    	public final void run() {
		    	    		// Start a new activity
		    	    		runOnUiThread(new Runnable(){
		    	    			@Override
		    	    			public final void run() {
		    	    				startActivity(new Intent(SplashActivity.this, StartForm.class));
		    	    				SplashActivity.this.finish();
		    	    			}
		    	    		});
		    	    	}
		    	    }, 2000);
				}
			};

			if (imageLoader.configuration == null) {
				throw new IllegalStateException("ImageLoader must be init with configuration before using");
			}
			// A null options value falls back to the configuration's defaults.
			if (options == null) {
				options = imageLoader.configuration.defaultDisplayOptions;
			}

			ImageRequest imageRequest = new ImageRequest(imageUrl, targetSize, DisplayType.CROP);

			if (imageLoader.configuration == null) {
				throw new IllegalStateException("ImageLoader must be init with configuration before using");
			}
			if (options == null) {
				options = imageLoader.configuration.defaultDisplayOptions;
			}
			// With an empty URL no download is attempted: the cache key for this request is
			// dropped and the listener gets a null bitmap.
			if (TextUtils.isEmpty(imageUrl)) {
				imageLoader.engine.cacheKeys.remove(imageRequest.getId());
				boolean allow = options.imageForEmptyUri != null || options.imageResForEmptyUri != 0;
				if(allow) {
					Resources res = imageLoader.configuration.resources;
					if(options.imageResForEmptyUri != 0) {
						res.getDrawable(options.imageResForEmptyUri);
					}
				}
				listener.onLoadingComplete(null);
			} else {
				DisplayMetrics displayMetrics = imageLoader.configuration.resources.getDisplayMetrics();
				// The upper bound is maxMemoryCacheWidth and maxMemoryCacheHeight when positive,
				// otherwise the screen size; for example, with both at 0 on a 1080 by 1920 screen,
				// the 240 by 150 request is sized against 1080 by 1920.
				ImageSize tgtSize = ImageSizeUtils.defineTargetSize(imageRequest, new ImageSize(imageLoader.configuration.maxMemoryCacheWidth > 0 ? imageLoader.configuration.maxMemoryCacheWidth : displayMetrics.widthPixels, imageLoader.configuration.maxMemoryCacheHeight > 0 ? imageLoader.configuration.maxMemoryCacheHeight : displayMetrics.heightPixels));

				// The key is the URL followed by "_WxH" of the computed size, so the same URL at
				// different sizes gets separate entries.
				String memoryCacheKey = imageUrl + "_" + tgtSize.width + "x" + tgtSize.height;
				imageLoader.engine.cacheKeys.put(imageRequest.getId(), memoryCacheKey);
				Bitmap bmp = imageLoader.configuration.memoryCache.get(memoryCacheKey);

				// A recycled bitmap counts as a miss and goes down the download path.
				if ((bmp != null) && !bmp.isRecycled()) {
					Logger.debug("Load image from memory cache [%s]", memoryCacheKey);
					// With a post-processor the cached bitmap is processed inline when syncLoading
					// is set, otherwise on the cached-image executor; without one the listener
					// receives it directly on this thread.
					boolean handleResult = options.postProcessor != null;
					if(handleResult) {
						ProcessAndDisplayTask processor = new ProcessAndDisplayTask(imageLoader.engine, bmp, new LoadAndDisplayTask(imageUrl, imageRequest, tgtSize, memoryCacheKey,
								options, listener, null, imageLoader.engine.getLockForUri(imageUrl)), ImageLoader.getHandler(options));
						if (options.syncLoading) {
							processor.run();
						} else {
							ImageLoaderEngine engine = imageLoader.engine;
							engine.initExecutorsIfNeeded();
							engine.cachedImageExecutor.execute(processor);
						}
					} else {
						LoadedFrom loadedFrom = LoadedFrom.MEMORY_CACHE;
						listener.onLoadingComplete(bmp);
					}
				} else {
					boolean allow = options.imageOnLoading != null || options.imageResOnLoading != 0;
					if(allow) {
						Resources res = imageLoader.configuration.resources;
						if(options.imageResOnLoading != 0) {
							res.getDrawable(options.imageResOnLoading);
						}
					}

					// The task holds the lock that getLockForUri returns for this URL and runs
					// inline under syncLoading, otherwise it is handed to the engine's task
					// distributor.
					LoadTask task = new LoadTask(imageLoader.engine, new LoadAndDisplayTask(imageUrl, imageRequest, tgtSize, memoryCacheKey, options, listener, null, imageLoader.engine.getLockForUri(imageUrl)), ImageLoader.getHandler(options));
					if (options.syncLoading) {
						task.run();
					} else {
						ImageLoaderEngine engine = imageLoader.engine;
						engine.taskDistributor.execute(new ImageLoaderEngine$1(engine, task));
					}
				}
			}
    		
    		// If no ad has appeared within 2000 ms, StartForm opens; an image arriving later is
    		// dropped by the isFinishing check in the listener. If the ad appeared first, it stays
    		// on screen for its own 2000 ms.
    		fallbackTimer = new Timer();
    		fallbackTimer.schedule(new TimerTask(){
    			@Override
    			public final void run() {
    				runOnUiThread(new Runnable() {
						@Override
						public final void run() {
							// If not already redirected
			    			if(adTimer == null) {
			    				startActivity(new Intent(SplashActivity.this, StartForm.class));
			    				SplashActivity.this.finish();
			    			}
						}
    				});
    			}
    		}, 2000);
    	} else {
    		startActivity(new Intent(this, StartForm.class));
    		finish();
    	}
    }
    
    @Override
    public void onPause() {
    	// Cancel the ad timer if running
    	if (adTimer != null) {
			// Stops a pending redirect while the activity is not visible; the field stays non-null
			// so onResume restarts it.
			adTimer.cancel();
		}
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// While the ad shows, its timer starts again (onPause cancelled it, e.g. when the ad's link
    	// opened the browser), so StartForm opens 2000 ms on.
    	if (adTimer != null) {
    		// A cancelled java.util.Timer cannot take new tasks, so a fresh Timer replaces it;
    		// cancelling first also drops any task still pending if no pause came before.
    		adTimer.cancel();
    		adTimer = new Timer();
    		adTimer.schedule(new TimerTask(){
    			@Override
    			public final void run() {
    				runOnUiThread(new Runnable(){
    					@Override
    					public final void run() {
    						startActivity(new Intent(SplashActivity.this, StartForm.class));
    						SplashActivity.this.finish();
    					}
    				});
    			}
    		}, 2000);
    	}
    }

    /**
     * Returns true only for an http or https scheme, in any case, with a non-empty host, so
     * schemes such as mailto or a relative value without a host are rejected.
     */
    private static boolean isWebUri(Uri uri) {
    	String scheme = uri.getScheme();
    	return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
    			&& !TextUtils.isEmpty(uri.getHost());
    }

}
