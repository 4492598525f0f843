package lt.lemonlabs.android.expandablebuttonmenu;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class attr {
        public static final int adjustViewSize=0x7f01005f;
        public static final int bottomPad=0x7f010065;
        public static final int closeButtonSrc=0x7f010066;
        public static final int dimAmount=0x7f010060;
        public static final int distanceX=0x7f010064;
        public static final int distanceY=0x7f010063;
        public static final int leftButtonSrc=0x7f010067;
        public static final int leftButtonText=0x7f010068;
        public static final int mainButtonSize=0x7f010061;
        public static final int midButtonSrc=0x7f010069;
        public static final int midButtonText=0x7f01006a;
        public static final int otherButtonSize=0x7f010062;
        public static final int rightButtonSrc=0x7f01006b;
        public static final int rightButtonText=0x7f01006c;
    }
    public static final class dimen {
        public static final int dip=0x7f0b0040;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f0201a1;
    }
    public static final class id {
        public static final int bottomLayout=0x7f0c009b;
        public static final int ebm__menu_close_image=0x7f0c02b2;
        public static final int ebm__menu_left_container=0x7f0c02ac;
        public static final int ebm__menu_left_image=0x7f0c02ad;
        public static final int ebm__menu_left_text=0x7f0c02ae;
        public static final int ebm__menu_middle_container=0x7f0c02a9;
        public static final int ebm__menu_middle_image=0x7f0c02aa;
        public static final int ebm__menu_middle_text=0x7f0c02ab;
        public static final int ebm__menu_overlay=0x7f0c02a8;
        public static final int ebm__menu_right_container=0x7f0c02af;
        public static final int ebm__menu_right_image=0x7f0c02b0;
        public static final int ebm__menu_right_text=0x7f0c02b1;
    }
    public static final class layout {
        public static final int ebm__menu=0x7f030068;
    }
    public static final class string {
        public static final int empty=0x7f0e0073;
    }
    public static final class styleable {
        /** Attributes that can be used with a ExpandableMenuOverlay.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_adjustViewSize lt.lemonlabs.android.expandablebuttonmenu:adjustViewSize}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_bottomPad lt.lemonlabs.android.expandablebuttonmenu:bottomPad}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_closeButtonSrc lt.lemonlabs.android.expandablebuttonmenu:closeButtonSrc}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_dimAmount lt.lemonlabs.android.expandablebuttonmenu:dimAmount}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_distanceX lt.lemonlabs.android.expandablebuttonmenu:distanceX}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_distanceY lt.lemonlabs.android.expandablebuttonmenu:distanceY}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_leftButtonSrc lt.lemonlabs.android.expandablebuttonmenu:leftButtonSrc}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_leftButtonText lt.lemonlabs.android.expandablebuttonmenu:leftButtonText}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_mainButtonSize lt.lemonlabs.android.expandablebuttonmenu:mainButtonSize}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_midButtonSrc lt.lemonlabs.android.expandablebuttonmenu:midButtonSrc}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_midButtonText lt.lemonlabs.android.expandablebuttonmenu:midButtonText}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_otherButtonSize lt.lemonlabs.android.expandablebuttonmenu:otherButtonSize}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_rightButtonSrc lt.lemonlabs.android.expandablebuttonmenu:rightButtonSrc}</code></td><td></td></tr>
           <tr><td><code>{@link #ExpandableMenuOverlay_rightButtonText lt.lemonlabs.android.expandablebuttonmenu:rightButtonText}</code></td><td></td></tr>
           </table>
           @see #ExpandableMenuOverlay_adjustViewSize
           @see #ExpandableMenuOverlay_bottomPad
           @see #ExpandableMenuOverlay_closeButtonSrc
           @see #ExpandableMenuOverlay_dimAmount
           @see #ExpandableMenuOverlay_distanceX
           @see #ExpandableMenuOverlay_distanceY
           @see #ExpandableMenuOverlay_leftButtonSrc
           @see #ExpandableMenuOverlay_leftButtonText
           @see #ExpandableMenuOverlay_mainButtonSize
           @see #ExpandableMenuOverlay_midButtonSrc
           @see #ExpandableMenuOverlay_midButtonText
           @see #ExpandableMenuOverlay_otherButtonSize
           @see #ExpandableMenuOverlay_rightButtonSrc
           @see #ExpandableMenuOverlay_rightButtonText
         */
        public static final int[] ExpandableMenuOverlay = {
            0x7f01005f, 0x7f010060, 0x7f010061, 0x7f010062,
            0x7f010063, 0x7f010064, 0x7f010065, 0x7f010066,
            0x7f010067, 0x7f010068, 0x7f010069, 0x7f01006a,
            0x7f01006b, 0x7f01006c
        };
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#adjustViewSize}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:adjustViewSize
        */
        public static final int ExpandableMenuOverlay_adjustViewSize = 0;
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#bottomPad}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:bottomPad
        */
        public static final int ExpandableMenuOverlay_bottomPad = 6;
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#closeButtonSrc}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:closeButtonSrc
        */
        public static final int ExpandableMenuOverlay_closeButtonSrc = 7;
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#dimAmount}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:dimAmount
        */
        public static final int ExpandableMenuOverlay_dimAmount = 1;
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#distanceX}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:distanceX
        */
        public static final int ExpandableMenuOverlay_distanceX = 5;
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#distanceY}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:distanceY
        */
        public static final int ExpandableMenuOverlay_distanceY = 4;
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#leftButtonSrc}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:leftButtonSrc
        */
        public static final int ExpandableMenuOverlay_leftButtonSrc = 8;
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#leftButtonText}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:leftButtonText
        */
        public static final int ExpandableMenuOverlay_leftButtonText = 9;
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#mainButtonSize}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:mainButtonSize
        */
        public static final int ExpandableMenuOverlay_mainButtonSize = 2;
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#midButtonSrc}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:midButtonSrc
        */
        public static final int ExpandableMenuOverlay_midButtonSrc = 10;
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#midButtonText}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:midButtonText
        */
        public static final int ExpandableMenuOverlay_midButtonText = 11;
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#otherButtonSize}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:otherButtonSize
        */
        public static final int ExpandableMenuOverlay_otherButtonSize = 3;
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#rightButtonSrc}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:rightButtonSrc
        */
        public static final int ExpandableMenuOverlay_rightButtonSrc = 12;
        /**
          <p>This symbol is the offset where the {@link lt.lemonlabs.android.expandablebuttonmenu.R.attr#rightButtonText}
          attribute's value can be found in the {@link #ExpandableMenuOverlay} array.
          
          @attr name lt.lemonlabs.android.expandablebuttonmenu:rightButtonText
        */
        public static final int ExpandableMenuOverlay_rightButtonText = 13;
    };
}
