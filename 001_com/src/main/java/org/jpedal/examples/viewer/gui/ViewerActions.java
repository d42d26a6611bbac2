package org.jpedal.examples.viewer.gui;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JOptionPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.stage.FileChooser;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.DecodeStatus;
import org.jpedal.examples.viewer.commands.javafx.FormViewCommand;
import org.jpedal.examples.viewer.commands.javafx.ImageDialog;
import org.jpedal.examples.viewer.commands.javafx.WelcomeDialog;
import org.jpedal.examples.viewer.gui.generic.CommandReceiver;
import org.jpedal.examples.viewer.gui.swing.SearchList;
import org.jpedal.examples.viewer.utils.PrintHandler;
import org.jpedal.examples.viewer.utils.ViewerProperties;
import org.jpedal.exception.PdfException;
import org.jpedal.gui.ViewerGUI;
import org.jpedal.objects.CommonValues;

/**
 * the commands of the viewer's buttons and menu items, run on the document shown. The
 * commands of the help, side panel, rotate and view buttons take their argument from the
 * button's own listener and do nothing without one.
 */
public class ViewerActions implements CommandReceiver {

    public static final int OPEN = 1, SAVE = 6, PRINT = 9, SEARCH = 10, COPY = 12, SELECT = 13, BACK = 18, FORWARD = 19,
            HELP = 29, NEXT = 50, PREVIOUS = 51, FIRST = 52, ZOOM_IN = 53, ZOOM_OUT = 54, FIT_WIDTH = 55,
            SIDE_PANEL = 57, ROTATE_RIGHT = 58, ROTATE_LEFT = 59, FACING = 60, CONTINUOUS = 61,
            SINGLE = 62, LAST = 63, GO_TO = 64, FORMS = 65;

    private static final float ZOOM_STEP = 1.25f;

    private final ViewerGUI gui;

    private final ViewerProperties properties;

    private ViewerContext context;

    private MouseAdapter selector;

    public ViewerActions(final ViewerGUI gui, final ViewerProperties properties) {
        this.gui = gui;
        this.properties = properties;
    }

    public void setContext(final ViewerContext context) {
        this.context = context;
    }

    /**
     * tell the user something in a message dialog
     */
    public void showMessage(final String message) {
        gui.showMessageDialog(message);
    }

    @Override
    public void executeCommand(final int id, final Object[] args) {
        final PdfDecoder decoder = gui.getDecoder();
        if (id == OPEN) {
            Platform.runLater(this::chooseFiles);
        } else if (id == HELP && args != null) {
            Platform.runLater(() -> WelcomeDialog.showWelcome(null, (ViewerGUI) args[0], properties));
        } else if (id == SIDE_PANEL && args != null) {
            ((AbstractButton) args[0]).setSelected(gui.toggleSidePanel());
        } else if (id == SEARCH) {
            gui.showSearch();
        } else if (decoder != null) {
            executeOnDocument(id, args, decoder);
        }
    }

    private void executeOnDocument(final int id, final Object[] args, final PdfDecoder decoder) {
        final int page = gui.getValues().getCurrentPage(), count = decoder.getPageCount();
        //in the facing view the first page stands alone, then the pages go two by two
        final boolean facing = decoder.getDisplayView() == 3;
        switch (id) {
            case SAVE:
                Platform.runLater(() -> saveCopy(decoder.getFileName()));
                break;
            case PRINT:
                final Thread print = new Thread(() -> new PrintHandler().print(decoder, gui, null,
                        "Print " + new File(decoder.getFileName()).getName()), "print");
                print.setDaemon(true);
                print.start();
                break;
            case COPY:
                copyText(decoder, page);
                break;
            case SELECT:
                setSelecting(decoder, selector == null);
                break;
            case BACK:
            case FORWARD:
                final SearchList results = gui.getResults();
                if (results != null) {
                    final int item = results.getSelectedIndex() + (id == BACK ? -1 : 1);
                    if (item >= 0 && item < results.getResultCount()) {
                        results.setSelectedIndex(item);
                    }
                }
                break;
            case FIRST:
                goTo(decoder, 1);
                break;
            case PREVIOUS:
                goTo(decoder, facing ? Math.max(1, page == 2 ? 1 : page - 2) : Math.max(1, page - 1));
                break;
            case NEXT:
                final int next = facing ? (page == 1 ? 2 : page + 2) : page + 1;
                if (next <= count) {
                    goTo(decoder, next);
                }
                break;
            case LAST:
                goTo(decoder, facing ? Math.max(1, count - count % 2) : count);
                break;
            case GO_TO:
                final String answer = JOptionPane.showInputDialog(decoder, "Page (1 - " + count + ")", page);
                if (answer != null && answer.trim().matches("\\d+")) {
                    goTo(decoder, Math.max(1, Math.min(count, Integer.parseInt(answer.trim()))));
                }
                break;
            case ZOOM_IN:
                zoom(decoder, decoder.getScaling() * ZOOM_STEP);
                break;
            case ZOOM_OUT:
                zoom(decoder, decoder.getScaling() / ZOOM_STEP);
                break;
            case FIT_WIDTH:
                final JViewport viewport = gui.getScrollPane().getViewport();
                final Rectangle shown = decoder.getPageBounds().get(page);
                zoom(decoder, decoder.getScaling() * (viewport.getWidth() - 20) / shown.width);
                break;
            case ROTATE_RIGHT:
            case ROTATE_LEFT:
                if (args != null) {
                    decoder.setDisplayRotation(decoder.getDisplayRotation() + (Integer) args[0]);
                    gui.updatePageControls();
                }
                break;
            case SINGLE:
            case FACING:
            case CONTINUOUS:
                if (args != null) {
                    decoder.setDisplayView((Integer) args[0]);
                    goTo(decoder, (Integer) args[0] == 3 && page > 1 ? page - page % 2 : page);
                }
                break;
            case FORMS:
                Platform.runLater(() -> FormViewCommand.showForms(gui, decoder.getFileName(), page, decoder.getScaling()));
                break;
            default:
                break;
        }
    }

    /**
     * show page in the document's frame
     */
    void goTo(final PdfDecoder decoder, final int page) {
        DecodeStatus.setDecoding(true);
        decoder.decodePage(decoder.getScaling(), page);
        DecodeStatus.setDecoding(false);
        gui.getValues().setCurrentPage(page);
        gui.getValues().setSelectedArea(null);
        gui.updatePageControls();
        final Rectangle bounds = decoder.getPageBounds().get(page);
        if (bounds != null) {
            decoder.scrollRectToVisible(new Rectangle(bounds.x, bounds.y, 1, decoder.getVisibleRect().height));
        }
    }

    private void zoom(final PdfDecoder decoder, final float scaling) {
        decoder.decodePage(scaling, decoder.getPageNumber());
        gui.updatePageControls();
    }

    private void chooseFiles() {
        final FileChooser chooser = new FileChooser();
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("PDF", "*.pdf", "*.PDF"));
        final List<File> files = chooser.showOpenMultipleDialog(gui.getFrame());
        if (files != null) {
            final List<String> names = new ArrayList<>();
            for (final File file : files) {
                names.add(file.getPath());
            }
            context.openFiles(names);
        }
    }

    private void saveCopy(final String fileName) {
        final FileChooser chooser = new FileChooser();
        chooser.setInitialFileName(new File(fileName).getName());
        final File target = chooser.showSaveDialog(gui.getFrame());
        if (target != null) {
            try {
                Files.copy(new File(fileName).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (final IOException e) {
                showMessage(e.getMessage());
            }
        }
    }

    private void copyText(final PdfDecoder decoder, final int page) {
        decoder.setExtractionMode(1);
        try {
            decoder.decodePage(page);
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(decoder.getGroupedText().getText()), null);
        } catch (final PdfException e) {
            showMessage(e.getMessage());
        } finally {
            decoder.setExtractionMode(0);
        }
    }

    /**
     * start or stop selecting an area on the pages with the mouse; each area selected is shown
     * as an image in a dialog that can save it
     */
    private void setSelecting(final PdfDecoder decoder, final boolean on) {
        if (!on) {
            decoder.removeMouseListener(selector);
            decoder.removeMouseMotionListener(selector);
            decoder.setSelection(null);
            gui.getValues().setSelectedArea(null);
            selector = null;
            return;
        }
        selector = new MouseAdapter() {
            private Point start;

            @Override
            public void mousePressed(final MouseEvent e) {
                start = e.getPoint();
            }

            @Override
            public void mouseDragged(final MouseEvent e) {
                decoder.setSelection(area(e.getPoint()));
            }

            @Override
            public void mouseReleased(final MouseEvent e) {
                final int page = decoder.getPageAt(start);
                final Rectangle area = area(e.getPoint());
                if (page == -1 || area.width < 2 || area.height < 2) {
                    return;
                }
                final Rectangle bounds = decoder.getPageBounds().get(page);
                final Rectangle onPage = area.intersection(bounds);
                onPage.translate(-bounds.x, -bounds.y);
                final CommonValues values = gui.getValues();
                values.setCurrentPage(page);
                values.setSelectedArea(onPage);
                Platform.runLater(() -> ImageDialog.showImageDialog(values, gui, decoder));
            }

            private Rectangle area(final Point end) {
                return new Rectangle(Math.min(start.x, end.x), Math.min(start.y, end.y),
                        Math.abs(end.x - start.x), Math.abs(end.y - start.y));
            }
        };
        decoder.addMouseListener(selector);
        decoder.addMouseMotionListener(selector);
    }
}
