package com.dalrolio.android.webimageview;

public final class R {
    public static final class attr {
        /**	Determines whether or not the image should currently be retrieving
        	the image from a URL or a local file.
        */
        public static final int autoload=0x7f01002a;
        /**	A string corresponding to the web address of the image to be downloaded.
        */
        public static final int imageUrl=0x7f01002c;
        /**	A drawable resource corresponding to an image that should be
        	shown while an image is being loaded.
        */
        public static final int loading=0x7f01002b;
        public static final int savePermanently=0x7f01002d;
        /**	Determines whether or not a WebImageView with an image url
        	follows possible redirects, such as a request to one host
        	being redirected to another host.
        */
        public static final int followCrossRedirects=0x7f01002e;
        /**	Determines whether or not the image should currently be downloaded
        	as an image meant to be scaled to fill the entire screen, like a fullscreen
        	photo on the BusinessPage.
        */
        public static final int image_priority=0x7f01002f;
    }
    public static final class styleable {
        /** Attributes that can be used with a WebImageView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #WebImageView_autoload com.dalrolio.android:autoload}</code></td><td></td></tr>
           <tr><td><code>{@link #WebImageView_followCrossRedirects com.dalrolio.android:followCrossRedirects}</code></td><td></td></tr>
           <tr><td><code>{@link #WebImageView_imageUrl com.dalrolio.android:imageUrl}</code></td><td></td></tr>
           <tr><td><code>{@link #WebImageView_image_priority com.dalrolio.android:image_priority}</code></td><td></td></tr>
           <tr><td><code>{@link #WebImageView_loading com.dalrolio.android:loading}</code></td><td></td></tr>
           <tr><td><code>{@link #WebImageView_savePermanently com.dalrolio.android:savePermanently}</code></td><td></td></tr>
           </table>
           @see #WebImageView_autoload
           @see #WebImageView_followCrossRedirects
           @see #WebImageView_imageUrl
           @see #WebImageView_image_priority
           @see #WebImageView_loading
           @see #WebImageView_savePermanently
         */
        public static final int[] WebImageView={0x7f01002a, 0x7f01002b, 0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f};
        /**
          <p>Should this image be automatically loaded upon creation?
          @attr name com.dalrolio.android:autoload
        */
        public static final int WebImageView_autoload=0;
        /**
          <p>Should this image be downloaded with redirects, meaning try to get the web address first
          then the mobile web address or vice versa?
          @attr name com.dalrolio.android:followCrossRedirects
        */
        public static final int WebImageView_followCrossRedirects=4;
        /**
          <p>The string of a URL that this image may be downloaded from.
          @attr name com.dalrolio.android:imageUrl
        */
        public static final int WebImageView_imageUrl=2;
        /**
          <p>What to use when popuating the WebImageView.
          @attr name com.dalrolio.android:image_priority
        */
        public static final int WebImageView_image_priority=5;
        /**
          <p>A drawable to use when while the real image is being downloaded from the web.
          @attr name com.dalrolio.android:loading
        */
        public static final int WebImageView_loading=1;
        /**
          <p>Should this image be saved to a location where it will not be deleted?
          @attr name com.dalrolio.android:savePermanently
        */
        public static final int WebImageView_savePermanently=3;
    }
}
