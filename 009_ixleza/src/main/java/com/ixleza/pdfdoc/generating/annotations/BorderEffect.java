package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.midlevel.PdfName;
import com.ixleza.pdfdoc.midlevel.PdfNumber;
import com.ixleza.products.AtalaInternal;

/**
 * A cloudy border of an annotation, of an intensity from 0 to 2.
 */
public class BorderEffect {
    private final double intensity;

    public BorderEffect(double intensity) {
        this.intensity = intensity;
    }

    public final double getIntensity() {
        return intensity;
    }

    /**
     * @return the effect of a border effect dictionary (S /C, I), or null for none or no effect.
     */
    @AtalaInternal
    public static BorderEffect fromMLBorderEffect(com.ixleza.pdfdoc.midlevel.BorderEffect effect) {
        if (effect == null)
            return null;
        Object style = effect.getExtraEntries().get("S");
        if (!(style instanceof PdfName) || !((PdfName) style).getValue().equals("C"))
            return null;
        Object intensity = effect.getExtraEntries().get("I");
        return new BorderEffect(intensity instanceof Number ? ((Number) intensity).doubleValue() : 0);
    }

    @AtalaInternal
    public com.ixleza.pdfdoc.midlevel.BorderEffect toMLBorderEffect() {
        com.ixleza.pdfdoc.midlevel.BorderEffect effect = new com.ixleza.pdfdoc.midlevel.BorderEffect();
        effect.getExtraEntries().put("S", new PdfName("C"));
        effect.getExtraEntries().put("I", new PdfNumber(intensity));
        return effect;
    }
}
