/*
 * Starts a ViewerGUI on given PDFs and runs code on the Swing and JavaFX threads, handing back the
 * results. JavaFX starts once per JVM behind a synchronized flag, each viewer gets its own temp
 * settings file, and open polls until pages load. FutureTask brings exceptions from either UI
 * thread back to the test through get.
 */
package org.jpedal.examples.viewer;

import static org.junit.jupiter.api.Assertions.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import javafx.application.Platform;

import org.jpedal.examples.viewer.utils.ViewerProperties;
import org.jpedal.gui.ViewerGUI;

/** Starts the viewer for the tests (they need a display) and waits on its threads. */
public final class ViewerSupport {

    /**
     * Touched only in synchronized open, because Platform.startup throws if called twice.
     */
    private static boolean started;

    /** A viewer showing the files named, once they are open. */
    public static synchronized ViewerGUI open(File... files) throws Exception {
        if (!started) {
            Platform.startup(() -> { });
            // Without this, closing the last JavaFX window would end the platform for later tests
            // in this JVM.
            Platform.setImplicitExit(false);
            started = true;
        }
        File settings = Files.createTempFile("viewer", ".properties").toFile();
        settings.deleteOnExit();
        ViewerGUI gui = new ViewerGUI(new ViewerProperties(settings));
        String[] names = Arrays.stream(files).map(File::getPath).toArray(String[]::new);
        gui.getContext().openFiles(Arrays.asList(names));
        // openFiles is not awaited, so this poll is what makes open return only once the decoder
        // and the viewer's values both report pages.
        waitFor(() -> gui.getDecoder() != null && gui.getDecoder().getPageCount() > 0 && gui.getValues().getPageCount() > 0);
        return gui;
    }

    public static File pdf() throws Exception {
        File file = File.createTempFile("viewer", ".pdf");
        file.deleteOnExit();
        return ViewerPdf.write(file);
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(condition, 10);
    }

    public static void waitFor(BooleanSupplier condition, int seconds) throws InterruptedException {
        // There are 20 polls a second at 50 ms each, and a seconds value of 0 or less skips the
        // loop and fails at once.
        for (int i = 0; i < seconds * 20; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** @return the option pane of the Swing dialog showing with title (any title if null), once it shows */
    public static JOptionPane dialog(String title) throws InterruptedException {
        JOptionPane[] pane = new JOptionPane[1];
        // The lambda stores the matching dialog's first content component as a side effect, and
        // the cast assumes it is a JOptionPane.
        waitFor(() -> Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()
                && (title == null || title.equals(((JDialog) w).getTitle()))
                && (pane[0] = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0)) != null));
        return pane[0];
    }

    /** close the dialog of pane with the option chosen */
    public static void answer(JOptionPane pane, int option) throws Exception {
        runSwing(() -> pane.setValue(option));
    }

    public static void runSwing(Runnable task) throws Exception {
        onSwing(Executors.callable(task));
    }

    public static void runFx(Runnable task) throws Exception {
        onFx(Executors.callable(task));
    }

    public static <T> T onSwing(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        // Blocks until the Swing thread has run the task, and throws Error if called from that
        // thread.
        SwingUtilities.invokeAndWait(future);
        return future.get();
    }

    public static <T> T onFx(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        // get blocks until the JavaFX thread has run the task, so calling this from that thread
        // would wait forever.
        return future.get();
    }
}
