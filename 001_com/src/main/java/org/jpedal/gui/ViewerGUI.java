package org.jpedal.gui;

import java.awt.BorderLayout;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import javafx.application.Platform;
import javafx.embed.swing.SwingNode;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.stage.Stage;

import org.jpedal.PdfDecoder;
import org.jpedal.examples.viewer.gui.ActionFactory;
import org.jpedal.examples.viewer.gui.DocumentFrame;
import org.jpedal.examples.viewer.gui.IconLoader;
import org.jpedal.examples.viewer.gui.NavigationMenu;
import org.jpedal.examples.viewer.gui.ScrollPolicy;
import org.jpedal.examples.viewer.gui.ToolBarManager;
import org.jpedal.examples.viewer.gui.ViewerActions;
import org.jpedal.examples.viewer.gui.ViewerContext;
import org.jpedal.examples.viewer.gui.ViewerPanel;
import org.jpedal.examples.viewer.gui.generic.ButtonManager;
import org.jpedal.examples.viewer.gui.popups.PrintSettings;
import org.jpedal.examples.viewer.gui.swing.SearchList;
import org.jpedal.examples.viewer.gui.swing.SearchWindow;
import org.jpedal.examples.viewer.objects.ViewerObjectRegistry;
import org.jpedal.examples.viewer.utils.ViewerProperties;
import org.jpedal.objects.CommonValues;

/**
 * the PDF viewer's window: a JavaFX stage holding the Swing viewer (menus, toolbar, the search
 * panel and a desktop with a frame for each open document) above a status bar. The viewer
 * panel is kept in a ViewerObjectRegistry, which each document's decoder is given.
 */
public class ViewerGUI implements GUIFactory {

    /** toolbar buttons: tool tip, icon text and command id; null stands for a separator */
    private static final Object[][] BUTTONS = {
            {"Open files", "Open", ViewerActions.OPEN}, {"Save a copy", "Save", ViewerActions.SAVE},
            {"Print", "Print", ViewerActions.PRINT}, null,
            {"Search", "Find", ViewerActions.SEARCH}, {"Copy the page's text", "Copy", ViewerActions.COPY},
            {"Select an area as an image", "Sel", ViewerActions.SELECT}, null,
            {"First page", "|<", ViewerActions.FIRST}, {"Previous page", "<", ViewerActions.PREVIOUS},
            {"Next page", ">", ViewerActions.NEXT}, null,
            {"Previous result", "<R", ViewerActions.BACK}, {"Next result", "R>", ViewerActions.FORWARD}, null,
            {"Zoom in", "+", ViewerActions.ZOOM_IN}, {"Zoom out", "-", ViewerActions.ZOOM_OUT},
            {"Fit the width", "<>", ViewerActions.FIT_WIDTH}, null,
            {"Turn left", "-90", ViewerActions.ROTATE_LEFT}, {"Turn right", "+90", ViewerActions.ROTATE_RIGHT},
            {"Facing pages", "2p", ViewerActions.FACING}, {"Continuous", "Cnt", ViewerActions.CONTINUOUS},
            {"Side panel", "[]", ViewerActions.SIDE_PANEL}, null, {"Help", "?", ViewerActions.HELP}};

    private final CommonValues values = new CommonValues();

    private final ToolBarManager buttons = new ToolBarManager();

    private final IconLoader iconLoader = new IconLoader();

    private final ViewerObjectRegistry registry = new ViewerObjectRegistry();

    private final ViewerActions actions;

    private final ViewerContext context;

    private NavigationMenu menuItems;

    private JDesktopPane desktop;

    private SearchWindow searchWindow;

    private JSplitPane split;

    private DocumentFrame current;

    private SearchList results;

    private Stage stage;

    private Label statusText;

    private ProgressBar statusProgress;

    private int frameCount;

    /**
     * make the viewer's window and show it. Call it on a thread of its own once the JavaFX
     * platform has started.
     */
    public ViewerGUI(final ViewerProperties properties) {
        actions = new ViewerActions(this, properties);
        context = new ViewerContext(this);
        actions.setContext(context);
        onSwing(this::createSwingParts);
        onFx(this::createStage);
    }

    private void createSwingParts() {
        buttons.createButtons(true);
        final ActionFactory factory = new ActionFactory(actions);
        final JToolBar toolBar = buttons.getToolBar();
        for (final Object[] button : BUTTONS) {
            if (button == null) {
                toolBar.addSeparator();
            } else {
                buttons.addButton(0, (String) button[0], (String) button[1], (Integer) button[2], actions, this, factory,
                        toolBar, toolBar);
            }
        }
        buttons.updateSeparators();

        final JMenuBar menuBar = new JMenuBar();
        final JMenu view = menuBar.add(new JMenu("View"));
        menuItems = new NavigationMenu(actions);
        menuBar.add(menuItems);
        final ButtonGroup layouts = buttons.getButtonGroup();
        final String[] names = {"Single page", "Continuous", "Facing"};
        final int[] ids = {ViewerActions.SINGLE, ViewerActions.CONTINUOUS, ViewerActions.FACING};
        for (int i = 0; i < names.length; i++) {
            final JRadioButtonMenuItem layout = new JRadioButtonMenuItem(names[i]);
            layouts.add(layout);
            view.add(layout);
            final int id = ids[i], layoutView = i + 1;
            layout.addActionListener(e -> actions.executeCommand(id, new Object[]{layoutView}));
        }
        view.addSeparator();
        view.add("Forms (JavaFX)").addActionListener(e -> actions.executeCommand(ViewerActions.FORMS, null));

        desktop = new JDesktopPane();
        searchWindow = new SearchWindow(this, values);
        split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, searchWindow, desktop);
        split.setDividerLocation(280);
        final JPanel top = new JPanel(new BorderLayout());
        top.add(menuBar, BorderLayout.NORTH);
        top.add(toolBar, BorderLayout.SOUTH);
        registry.setValue(new ViewerPanel(actions, top, split), 33);
        setDocumentControlsEnabled(false);
    }

    private void createStage() {
        stage = new Stage();
        final SwingNode viewer = new SwingNode();
        viewer.setContent(getViewerPanel());
        statusText = new Label();
        statusProgress = new ProgressBar(0);
        final HBox status = new HBox(8, statusProgress, statusText);
        final BorderPane root = new BorderPane(viewer);
        root.setBottom(status);
        stage.setTitle("PDF viewer");
        stage.setScene(new Scene(root, 1100, 800));
        stage.show();
    }

    public ViewerContext getContext() {
        return context;
    }

    public ViewerPanel getViewerPanel() {
        return (ViewerPanel) registry.getValue(33);
    }

    /**
     * @return the viewer's window
     */
    public Stage getFrame() {
        return stage;
    }

    /**
     * show a frame for a document in the desktop and select it (on the Swing thread)
     */
    public void addDocument(final DocumentFrame frame) {
        frame.getDecoder().getObjectRegistry().setValue(registry, 39);
        frame.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameActivated(final InternalFrameEvent e) {
                select(frame);
            }

            @Override
            public void internalFrameClosed(final InternalFrameEvent e) {
                frame.getDecoder().closeFile();
                if (current == frame) {
                    current = null;
                    searchWindow.setDecoder(null);
                    setDocumentControlsEnabled(false);
                }
            }
        });
        final int offset = 30 * (frameCount++ % 8);
        frame.setBounds(offset, offset, Math.max(600, desktop.getWidth() - 240), Math.max(600, desktop.getHeight() - 120));
        desktop.add(frame);
        frame.setVisible(true);
        frame.getDecoder().setDisplayView(2);
        try {
            frame.setSelected(true);
        } catch (final java.beans.PropertyVetoException e) {
            select(frame);
        }
    }

    /**
     * show the first page of the document just opened in frame (on the Swing thread)
     */
    public void showDocument(final DocumentFrame frame) {
        frame.getDecoder().decodePage(1, 1);
        if (frame == current) {
            select(frame);
        }
    }

    private void select(final DocumentFrame frame) {
        current = frame;
        final PdfDecoder decoder = frame.getDecoder();
        searchWindow.setDecoder(decoder);
        values.setPageCount(decoder.getPageCount());
        values.setCurrentPage(decoder.getPageNumber());
        values.setSelectedArea(null);
        buttons.selectMenuItem(decoder.getDisplayView());
        updatePageControls();
    }

    private void setDocumentControlsEnabled(final boolean enabled) {
        buttons.setMenuEnabled(enabled);
        buttons.setNavigationEnabled(enabled);
        buttons.setViewEnabled(enabled);
        menuItems.setNavigationEnabled(enabled);
        menuItems.setViewEnabled(enabled);
        menuItems.setPageJumpEnabled(enabled);
    }

    /**
     * enable the buttons and menu items for the page shown, and say which page it is
     */
    public void updatePageControls() {
        final PdfDecoder decoder = getDecoder();
        if (decoder == null || decoder.getPageCount() == 0) {
            setDocumentControlsEnabled(false);
            return;
        }
        values.setPageCount(decoder.getPageCount());
        buttons.setMenuEnabled(true);
        buttons.updateState(this);
        setMessage("Page " + values.getCurrentPage() + " of " + values.getPageCount());
    }

    public PdfDecoder getDecoder() {
        return current == null ? null : current.getDecoder();
    }

    public CommonValues getValues() {
        return values;
    }

    public ButtonManager getButtons() {
        return buttons;
    }

    public NavigationMenu getMenuItems() {
        return menuItems;
    }

    public IconLoader getIconLoader() {
        return iconLoader;
    }

    public JDesktopPane getDisplayPane() {
        return desktop;
    }

    /**
     * @return the scroll pane of the document shown, or null if none is
     */
    public JScrollPane getScrollPane() {
        return current == null ? null : current.getScrollPane();
    }

    public void setScrollPolicy(final ScrollPolicy policy) {
        final JScrollPane pane = getScrollPane();
        switch (policy) {
            case VERTICAL_NEVER:
                pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
                break;
            case HORIZONTAL_NEVER:
                pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
                break;
            case VERTICAL_AS_NEEDED:
                pane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
                break;
            default:
                pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                break;
        }
    }

    /**
     * @param locked the mouse wheel does not scroll the document shown
     */
    public void setScrollLocked(final boolean locked) {
        getScrollPane().setWheelScrollingEnabled(!locked);
    }

    public float getScaling() {
        return current == null ? 1 : current.getDecoder().getScaling();
    }

    /**
     * keep the list of the last search's results, which the result buttons move through, and show it
     */
    public void setResults(final SearchList list) {
        results = list;
        SwingUtilities.invokeLater(() -> searchWindow.setVisible(true));
    }

    public SearchList getResults() {
        return results;
    }

    /**
     * show or hide the side panel
     *
     * @return true if it shows now
     */
    public boolean toggleSidePanel() {
        searchWindow.setVisible(!searchWindow.isVisible());
        split.resetToPreferredSizes();
        return searchWindow.isVisible();
    }

    /**
     * show the search panel, ready for the text to find
     */
    public void showSearch() {
        searchWindow.setVisible(true);
        split.resetToPreferredSizes();
        searchWindow.focusSearchText();
    }

    /**
     * show a message in the status bar
     */
    public void setMessage(final String message) {
        Platform.runLater(() -> statusText.setText(message));
    }

    /**
     * show a text and how much of some work is done (in percent) in the status bar, on the JavaFX thread
     */
    public void updateStatus(final String text, final int progress) {
        statusText.setText(text);
        statusProgress.setProgress(progress / 100.0);
    }

    @Override
    public void showMessageDialog(final String message) {
        showMessageDialog(message, stage.getTitle(), JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * tell the user something, without waiting for the dialog to close
     */
    public void showMessageDialog(final String message, final String title, final int type) {
        SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(getViewerPanel(), message, title, type));
    }

    /**
     * ask the user a question and wait for the answer
     *
     * @return the option chosen, as JOptionPane gives it
     */
    public int showConfirmDialog(final String message, final String title, final int options, final int type) {
        final int[] answer = new int[1];
        onSwing(() -> answer[0] = JOptionPane.showConfirmDialog(getViewerPanel(), message, title, options, type));
        return answer[0];
    }

    @Override
    public Object showPrintDialog(final String[] printers, final String title) {
        final FutureTask<PrintSettings> dialog = new FutureTask<>(() -> {
            final PrintSettings settings = new PrintSettings(stage, printers, Math.max(1, values.getPageCount()), title);
            return settings.showDialog() ? settings : null;
        });
        return onFx(dialog);
    }

    private static void onSwing(final Runnable task) {
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (final InterruptedException | InvocationTargetException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void onFx(final Runnable task) {
        onFx(new FutureTask<>(task, null));
    }

    private static <T> T onFx(final FutureTask<T> task) {
        if (Platform.isFxApplicationThread()) {
            task.run();
        } else {
            Platform.runLater(task);
        }
        try {
            return task.get();
        } catch (final InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }
}
