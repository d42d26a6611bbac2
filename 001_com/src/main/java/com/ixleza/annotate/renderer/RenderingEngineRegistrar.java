package com.ixleza.annotate.renderer;

import com.ixleza.annotate.AnnotationData;

/**
 * Gives the rendering engine that draws a type of annotation.
 *
 */
public final class RenderingEngineRegistrar {
    private static final RenderingEngineRegistrar INSTANCE = new RenderingEngineRegistrar();

    private final AnnotationRenderingEngine engine = new AnnotationRenderingEngine();

    private RenderingEngineRegistrar() {
    }

    public static RenderingEngineRegistrar getInstance() {
        return INSTANCE;
    }

    /**
     * Gets the engine for an annotation type. One engine draws every type,
     * from its bounds, brush and pen.
     */
    public AnnotationRenderingEngine getRenderingEngine(Class<? extends AnnotationData> type) {
        return engine;
    }
}
