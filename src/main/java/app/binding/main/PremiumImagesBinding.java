/*
 * Names two of the premium binding's views by role: eighth is the logo and seventh is the
 * backdrop.
 */
package app.binding.main;

import binding.CompositeBinding;

/** The premium screen's two images. */
public final class PremiumImagesBinding {
    public final Object logo;
    public final Object backdrop;

    public PremiumImagesBinding(CompositeBinding premium) {
        this.logo = premium.eighth;
        this.backdrop = premium.seventh;
    }
}
