/*
 * Holds string constants: activity tags, and in BundleKey the Bundle keys for a photo path, a
 * position and a time.
 */
package com.jalvera.siruiswift.bean;

public class IntentKey {
   public final static String PHOTO_ACTIVITY="photoActivity";
   public final static String VIDEO_ACTIVITY="VideoActivity";
   public static class BundleKey{
       public static final String PHOTO_PATH="PATH";
       public static final String PHOTO_POSITION="POSITION";
       public static final String TIME="time";
   }
}
