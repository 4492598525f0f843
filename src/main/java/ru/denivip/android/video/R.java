package ru.denivip.android.video;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class drawable {
        public static final int bigbtn_active=0x7f02008d;
        public static final int bigbtn_hover=0x7f02008e;
        public static final int bigbtn_normal=0x7f02008f;
        public static final int bigbtn_onpress=0x7f020090;
        public static final int bigbutton_background=0x7f020091;
        public static final int btn_active=0x7f020099;
        public static final int btn_hover=0x7f0200a9;
        public static final int btn_normal=0x7f0200b0;
        public static final int btn_onpress=0x7f0200b1;
        public static final int button_background=0x7f0200c3;
        public static final int ic_brightness=0x7f020193;
        public static final int ic_launcher=0x7f0201a1;
        public static final int ic_mute=0x7f0201ad;
        public static final int ic_pause=0x7f0201af;
        public static final int ic_play=0x7f0201b0;
        public static final int ic_volume=0x7f0201bb;
        public static final int icon=0x7f0201ce;
        public static final int my_seek_thumb=0x7f020236;
        public static final int progress_horizontal=0x7f02029c;
        public static final int progress_indeterminate_horizontal=0x7f02029d;
        public static final int progress_vertical=0x7f02029e;
        public static final int progressbar_indeterminate1=0x7f02029f;
        public static final int progressbar_indeterminate2=0x7f0202a0;
        public static final int progressbar_indeterminate3=0x7f0202a1;
        public static final int seek_thumb=0x7f0202d7;
        public static final int seek_thumb_normal=0x7f0202d8;
        public static final int seek_thumb_normal_wide=0x7f0202d9;
        public static final int seek_thumb_pressed=0x7f0202da;
        public static final int seek_thumb_pressed_wide=0x7f0202db;
        public static final int seek_thumb_selected=0x7f0202dc;
        public static final int seek_thumb_selected_wide=0x7f0202dd;
        public static final int seek_thumb_wide=0x7f0202de;
        public static final int seekbar_buffer=0x7f0202df;
        public static final int seekbar_played=0x7f0202e0;
        public static final int seekbar_total=0x7f0202e1;
        public static final int seekthumb_active=0x7f0202e2;
        public static final int seekthumb_hover=0x7f0202e3;
        public static final int seekthumb_normal=0x7f0202e4;
        public static final int seekthumb_onpress=0x7f0202e5;
        public static final int thumb_background=0x7f02032d;
        public static final int vertbar=0x7f0203e8;
        public static final int volthumb_active=0x7f0203ee;
        public static final int volthumb_hover=0x7f0203ef;
        public static final int volthumb_normal=0x7f0203f0;
        public static final int volthumb_onpress=0x7f0203f1;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f0c0370;
        public static final int ProgressBar01=0x7f0c0371;
        public static final int SeekBar01=0x7f0c0372;
        public static final int SeekBar02=0x7f0c0373;
        public static final int brightness=0x7f0c0378;
        public static final int brightnessBar=0x7f0c037f;
        public static final int brightnessView=0x7f0c037e;
        public static final int leftButtons=0x7f0c0377;
        public static final int mediacontroller_progress=0x7f0c0376;
        public static final int mute=0x7f0c037d;
        public static final int pause=0x7f0c0375;
        public static final int relativeLayout=0x7f0c0374;
        public static final int rightButtons=0x7f0c037a;
        public static final int videoContainer=0x7f0c02d9;
        public static final int volume=0x7f0c0379;
        public static final int volumeBar=0x7f0c037c;
        public static final int volumeView=0x7f0c037b;
    }
    public static final class layout {
        public static final int fullscreen=0x7f03007b;
        public static final int main=0x7f03009e;
        public static final int media_controller=0x7f03009f;
    }
    public static final class string {
        public static final int app_name=0x7f0e002d;
        public static final int hello=0x7f0e0095;
        public static final int VideoView_error_button=0x7f0e000e;
        public static final int VideoView_error_text_invalid_progressive_playback=0x7f0e000f;
        public static final int VideoView_error_text_unknown=0x7f0e0010;
        public static final int VideoView_error_title=0x7f0e0011;
    }
    public static final class style {
        public static final int BigMediaButton=0x7f0f0074;
        public static final int BigMediaButton_Play=0x7f0f0075;
        public static final int MediaButton=0x7f0f0082;
        public static final int MediaButton_Brightness=0x7f0f0083;
        public static final int MediaButton_Mute=0x7f0f0084;
        public static final int MediaButton_Play=0x7f0f0085;
        public static final int MediaButton_Volume=0x7f0f0086;
        public static final int SeekBarHorizontal=0x7f0f00a5;
        public static final int SeekBarVertical=0x7f0f00a6;
        public static final int ThumbButton=0x7f0f00ee;
    }
    public static final class styleable {
        /** Attributes that can be used with a Theme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Theme_android_disabledAlpha android:disabledAlpha}</code></td><td></td></tr>
           </table>
           @see #Theme_android_disabledAlpha
         */
        public static final int[] Theme = {
            0x01010033, 0x01010057, 0x7f0100ec, 0x7f0100ed,
            0x7f0100ee, 0x7f0100ef, 0x7f0100f0, 0x7f0100f1,
            0x7f0100f2, 0x7f0100f3, 0x7f0100f4, 0x7f0100f5,
            0x7f0100f6, 0x7f0100f7, 0x7f0100f8, 0x7f0100f9,
            0x7f0100fa, 0x7f0100fb, 0x7f0100fc, 0x7f0100fd,
            0x7f0100fe, 0x7f0100ff, 0x7f010100, 0x7f010101,
            0x7f010102, 0x7f010103, 0x7f010104, 0x7f010105,
            0x7f010106, 0x7f010107, 0x7f010108, 0x7f010109,
            0x7f01010a, 0x7f01010b, 0x7f01010c, 0x7f01010d,
            0x7f01010e, 0x7f01010f, 0x7f010110, 0x7f010111,
            0x7f010112, 0x7f010113, 0x7f010114, 0x7f010115,
            0x7f010116, 0x7f010117, 0x7f010118, 0x7f010119,
            0x7f01011a, 0x7f01011b, 0x7f01011c, 0x7f01011d,
            0x7f01011e, 0x7f01011f, 0x7f010120, 0x7f010121,
            0x7f010122, 0x7f010123, 0x7f010124, 0x7f010125,
            0x7f010126, 0x7f010127, 0x7f010128, 0x7f010129,
            0x7f01012a, 0x7f01012b, 0x7f01012c, 0x7f01012d,
            0x7f01012e, 0x7f01012f, 0x7f010130, 0x7f010131,
            0x7f010132, 0x7f010133, 0x7f010134, 0x7f010135,
            0x7f010136, 0x7f010137, 0x7f010138, 0x7f010139,
            0x7f01013a, 0x7f01013b, 0x7f01013c, 0x7f01013d
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#disabledAlpha}
          attribute's value can be found in the {@link #Theme} array.
          
          @attr name android:disabledAlpha
        */
        public static final int Theme_android_disabledAlpha = 0;

    /** Attributes that can be used with a SeekBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #SeekBar_android_thumb android:thumb}</code></td><td></td></tr>
           <tr><td><code>{@link #SeekBar_android_thumbOffset android:thumbOffset}</code></td><td></td></tr>
           </table>
           @see #SeekBar_android_thumb
           @see #SeekBar_android_thumbOffset
         */
        public static final int[] SeekBar = {
            0x01010142, 0x01010143
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#thumb}
          attribute's value can be found in the {@link #SeekBar} array.
          
          @attr name android:thumb
        */
        public static final int SeekBar_android_thumb = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#thumbOffset}
          attribute's value can be found in the {@link #SeekBar} array.
          
          @attr name android:thumbOffset
        */
        public static final int SeekBar_android_thumbOffset = 1;
        /** Attributes that can be used with a ProgressBar.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ProgressBar_android_maxWidth android:maxWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #ProgressBar_android_maxHeight android:maxHeight}</code></td><td></td></tr>
           <tr><td><code>{@link #ProgressBar_android_max android:max}</code></td><td></td></tr>
           <tr><td><code>{@link #ProgressBar_android_progress android:progress}</code></td><td></td></tr>
           <tr><td><code>{@link #ProgressBar_android_secondaryProgress android:secondaryProgress}</code></td><td></td></tr>
           <tr><td><code>{@link #ProgressBar_android_progressDrawable android:progressDrawable}</code></td><td></td></tr>
           <tr><td><code>{@link #ProgressBar_android_minWidth android:minWidth}</code></td><td></td></tr>
           <tr><td><code>{@link #ProgressBar_android_minHeight android:minHeight}</code></td><td></td></tr>
           </table>
           @see #ProgressBar_android_max
           @see #ProgressBar_android_maxHeight
           @see #ProgressBar_android_maxWidth
           @see #ProgressBar_android_minHeight
           @see #ProgressBar_android_minWidth
           @see #ProgressBar_android_progress
           @see #ProgressBar_android_progressDrawable
           @see #ProgressBar_android_secondaryProgress
         */
        public static final int[] ProgressBar = {
            0x0101011f, 0x01010120, 0x01010136, 0x01010137,
            0x01010138, 0x0101013c, 0x0101013f, 0x01010140
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#max}
          attribute's value can be found in the {@link #ProgressBar} array.
          
          @attr name android:max
        */
        public static final int ProgressBar_android_max = 2;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#maxHeight}
          attribute's value can be found in the {@link #ProgressBar} array.
          
          @attr name android:maxHeight
        */
        public static final int ProgressBar_android_maxHeight = 1;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#maxWidth}
          attribute's value can be found in the {@link #ProgressBar} array.
          
          @attr name android:maxWidth
        */
        public static final int ProgressBar_android_maxWidth = 0;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#minHeight}
          attribute's value can be found in the {@link #ProgressBar} array.
          
          @attr name android:minHeight
        */
        public static final int ProgressBar_android_minHeight = 7;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#minWidth}
          attribute's value can be found in the {@link #ProgressBar} array.
          
          @attr name android:minWidth
        */
        public static final int ProgressBar_android_minWidth = 6;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#progress}
          attribute's value can be found in the {@link #ProgressBar} array.
          
          @attr name android:progress
        */
        public static final int ProgressBar_android_progress = 3;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#progressDrawable}
          attribute's value can be found in the {@link #ProgressBar} array.
          
          @attr name android:progressDrawable
        */
        public static final int ProgressBar_android_progressDrawable = 5;
        /**
          <p>This symbol is the offset where the {@link android.R.attr#secondaryProgress}
          attribute's value can be found in the {@link #ProgressBar} array.
          
          @attr name android:secondaryProgress
        */
        public static final int ProgressBar_android_secondaryProgress = 4;
    };
}
