package app.word.home;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Turning the home's ad pages: a page leaving the centre shrinks (down to 85 %) and fades (down
 * to half opacity); pages fully off screen are hidden.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        if (position < -1 || position > 1) {
            view.setAlpha(0f);
            return;
        }
        // Scale falls one to one with the offset but stops at 0.85. For example, position 0.1
        // gives 0.9.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float vertMargin = view.getHeight() * (1 - scale) / 2;
        float horzMargin = view.getWidth() * (1 - scale) / 2;
        if (position < 0) {
            // Pulls the shrunk page back toward the centre, closing the gap left by shrinking.
            view.setTranslationX(horzMargin - vertMargin / 2);
        } else {
            view.setTranslationX(-horzMargin + vertMargin / 2);
        }
        view.setScaleX(scale);
        view.setScaleY(scale);
        // Maps scale 0.85–1 onto alpha 0.5–1, so a scale of 0.9 gives about 0.67.
        view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
