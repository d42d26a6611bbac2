/*
 * Renders a PDF template's drawing list into an ordered set of image streams and merges the
 * template's resources into the export. The constructor links each renderer to an optional parent
 * and rejects a template that already appears up the parent chain, so a nested template cannot
 * contain itself. render walks the drawing list depth-first through renderNode. Drawing commands
 * collect in the page renderer's graphics writer, and captureGraphics moves them into a new memory
 * stream at each pre-built content stream and at the end of each container, so the order of the
 * streams follows the drawing order.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.internals.reflection.Reflect;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfErrors;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.generating.exporting.ResourceAggregator;
import com.ixleza.pdfdoc.generating.resourcehandling.templates.PdfTemplateResource;
import com.ixleza.pdfdoc.midlevel.ContentStreamWriter;
import com.ixleza.pdfdoc.midlevel.ImageStreamSet;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ResourceProvider;
import com.ixleza.products.AtalaInternal;

import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

@AtalaInternal
public class TemplateRenderer
{
   private ResourceBackedPageRenderer context;
   private ResourceProvider resources;
   private PdfTemplateResource templateResource;
   /**
    * Null for a top-level template; it is read only by isRecursive.
    */
   private TemplateRenderer parent;
   private PdfDocumentWriter exportContext;

   // exception messages, decoded when the class is loaded
   private static final String[] MESSAGES = {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode("")
   };

   /**
    * Each character is XORed with one of five keys chosen by its position modulo 5, and the result
    * is interned. Running the same XOR again gives back the input.
    */
   private static String decode(String encoded)
   {
      char[] chars = encoded.toCharArray();
      for (int i = 0; i < chars.length; i++)
      {
         int key;
         switch (i % 5)
         {
            case 0:
               key = 47;
               break;
            case 1:
               key = 25;
               break;
            case 2:
               key = 41;
               break;
            case 3:
               key = 19;
               break;
            default:
               key = 56;
               break;
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
   }

   public TemplateRenderer(PdfDocumentWriter exportContext, ResourceBackedPageRenderer context, ResourceProvider resources, String sourceDescription, PdfTemplateResource templateResource, TemplateRenderer parent)
   {
      if(context == null)        
         throw new IllegalArgumentException(MESSAGES[1]);
      if(resources == null)
         throw new IllegalArgumentException(MESSAGES[5]);
      if(sourceDescription == null)
         throw new IllegalArgumentException(MESSAGES[4]);
      if(templateResource == null)
         throw new IllegalArgumentException(MESSAGES[0]);
      if(exportContext == null)
         throw new IllegalArgumentException(MESSAGES[3]);

      // With no parent the field stays null, which ends the walk in isRecursive.
      if (parent != null)
      {
         if (parent.isRecursive(templateResource))
            throw new PdfException(MESSAGES[2] + sourceDescription + "");
         else
            this.parent = parent;
      }

      this.context = context;
      this.resources = resources;
      this.templateResource = templateResource;
      this.exportContext = exportContext;
   }

   /**
    * Compares by reference identity from this renderer up to the root. For a chain root→A→B,
    * asking B's renderer about A's template returns true after one step up.
    */
   private boolean isRecursive(PdfTemplateResource template)
   {
      if (template == templateResource)       
         return true;
      else if (parent == null)
         return false;
      else
         return parent.isRecursive(template);
   }

   public ImageInputStream render()
   {
      ImageStreamSet streams = new ImageStreamSet();
      renderNode(context, templateResource.getTemplate().getDrawingList(), streams);

      ResourceAggregator provider = new ResourceAggregator(exportContext, resources.getResources(), templateResource.getTemplate().getImportResourceInfo());      
      provider.aggregate(context);

      return streams;
   }


   /**
    * Example for a container holding [A plain, B content stream, C plain]: A draws into the
    * graphics writer; B first flushes A's commands as stream 1 and then adds its own content as
    * stream 2; C draws; after the loop, C's commands become stream 3.
    */
   private static void renderNode(ResourceBackedPageRenderer pageRenderer, PdfRenderable renderable, ImageStreamSet streams)
   {
      Iterable<PdfRenderable> children = renderable instanceof Iterable ? (Iterable<PdfRenderable>) renderable : null;
      if (children != null)
      {
         // preRender's returned state is handed back unchanged to postRender, so the two calls
         // bracket the children.
         PdfRenderableContainer renderableContainer = Reflect.as(renderable, PdfRenderableContainer.class);
         Object containerState = null;
         if (renderableContainer != null)
            containerState = renderableContainer.preRender(pageRenderer);

         for (PdfRenderable childRenderable : children)
            renderNode(pageRenderer, childRenderable, streams);

         if (renderableContainer != null)
            renderableContainer.postRender(pageRenderer, containerState);

         captureGraphics(pageRenderer.getGraphics(), streams);
         return;
      }

      ContentStreamRenderable contentStreamRenderable = Reflect.as(renderable, ContentStreamRenderable.class);
      if (contentStreamRenderable != null)
      {
         // Pending commands must be flushed before the acquired stream is appended, or they would
         // end up after it.
         captureGraphics(pageRenderer.getGraphics(), streams);
         try
         {
            streams.getStreams().add(contentStreamRenderable.getContent().acquire());
         }
         catch (IOException e)
         {
            // Any IOException goes to PdfErrors.exception and is not rethrown here.
            PdfErrors.exception(e);
         }
      }
      else
      {
         // The output stays buffered in the graphics writer until a later captureGraphics call.
         renderable.render(pageRenderer);
      }
   }

   private static void captureGraphics(ContentStreamWriter graphics, ImageStreamSet streams)
   {
      try
      {
         MemoryImageOutputStream stream = new MemoryImageOutputStream();
         graphics.internalToStream(stream);
         streams.getStreams().add(stream);

         // seek back to the beginning of the stream
         stream.seek(0);

         // Clearing the writer keeps the same commands from being written again by the next
         // capture.
         graphics.clear();
      }
      catch (IOException e)
      {
         PdfErrors.exception(e);
      }
   }
}
