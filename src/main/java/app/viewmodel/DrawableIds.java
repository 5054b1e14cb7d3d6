/*
 * Exposes one drawable resource id as a static constant.
 */
package app.viewmodel;

final public class DrawableIds {
    public static final int iconResId;
    static {
        iconResId = 2131231227;
    };
}
