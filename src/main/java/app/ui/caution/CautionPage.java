package app.ui.caution;

/**
 * One page of a caution or help pager: a text and a picture.
 */
public class CautionPage {

    /** String resource of the page text. */
    public final int textResId;

    /** Drawable resource of the page picture. */
    public final int imageResId;

    public CautionPage(int textResId, int imageResId) {
        this.textResId = textResId;
        this.imageResId = imageResId;
    }
}
