package ru.denivip.android.video;

import android.media.MediaPlayer;
import android.media.Metadata;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Helper methods to get access to internal functionality of MediaPlayer:
 * getMetadata(boolean, boolean)
 * suspend()
 * resume()
 * 
 * This class incapsulates access to these functions using reflection. 
 */
public class MediaPlayerInternals {
	
	/**
	 * Helper method to retrieve media metadata from MediaPlayer.
	 * 
	 * @param mp instance of MediaPlayer class 
	 * @param update_only passed on to MediaPlayer's getMetadata.
	 * @param apply_filter passed on to MediaPlayer's getMetadata.
	 * @return Metadata instance, or null if it could not be retrieved.
	 */
	public static Metadata getMetadata(MediaPlayer mp, final boolean update_only, final boolean apply_filter) {  
		// Stays null when the lookup or the call throws one of the caught exceptions, so callers
		// must handle a null result.
		Metadata metadata = null;
		try {	   
		  // The method is looked up by name at runtime, so this class compiles and loads even
		  // where MediaPlayer has no public method of that name.
		  Method method = mp.getClass().getMethod("getMetadata", boolean.class, boolean.class);	  
		  metadata = (Metadata) method.invoke(mp, update_only, apply_filter);		 
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
		  // not available: keep the default result
		}
		return metadata;
	}
	
	/**
	 * Calls MediaPlayer's suspend() through reflection.
	 * 
	 * @param mp instance of MediaPlayer class 
	 * @return true - success, false - failure.
	 * @see ru.denivip.android.video.MediaPlayerInternals#resume(MediaPlayer)
	 */
	public static boolean suspend(MediaPlayer mp) {
		// Stays false when suspend cannot be found or invoked, so false covers both "not
		// supported" and "failed".
		boolean ret = false;
		try {				  
			Method m = mp.getClass().getMethod("suspend");			
			// The result is unboxed to the primitive boolean.
			ret = (Boolean) m.invoke(mp);
		} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
			// not available: keep the default result
		}
		return ret;
	}
	
	/**
	 * Calls MediaPlayer's resume() through reflection, to continue after suspend().
	 * 
	 * @param mp instance of MediaPlayer class
	 * @return true - success, false - failure.
	 * @see ru.denivip.android.video.MediaPlayerInternals#suspend(MediaPlayer)
	 */
	public static boolean resume(MediaPlayer mp) { 
	  // Stays false when resume cannot be found or invoked, as in suspend.
	  boolean ret = false;	  
      try {    	  
    	  Method m = mp.getClass().getMethod("resume");
    	  ret = (Boolean) m.invoke(mp);
      } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
          // not available: keep the default result
      }
      return ret;
    }

}
