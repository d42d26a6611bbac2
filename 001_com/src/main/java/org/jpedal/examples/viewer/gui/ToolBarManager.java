/*
 * Holds the viewer's twenty toolbar buttons and the menu item group, and keeps their enabled state
 * in step with the open document. createButtons must run first: it builds every button and styles
 * the toolbar. After that, addButton fetches a prebuilt button by action id through getButton,
 * attaches listeners and an icon, and places it on this toolbar or on one of two caller-supplied
 * toolbars. updateState derives the effective page count and drives the navigation enablers here
 * and on the menu items, while updateSeparators tidies separators after visibility changes.
 * release drops the references, after which the toolbar methods fail.
 */
package org.jpedal.examples.viewer.gui;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.JToolBar;

import org.jpedal.display.DisplayOption;
import org.jpedal.examples.viewer.gui.generic.ButtonManager;
import org.jpedal.examples.viewer.gui.generic.CommandReceiver;
import org.jpedal.examples.viewer.gui.generic.GUIButton;
import org.jpedal.examples.viewer.gui.swing.SwingButton;
import org.jpedal.gui.ViewerGUI;

/**
 * encapsulates all toolbar buttons and menu items
 */
public class ToolBarManager implements ButtonManager {
    /**
     * Main toolbar that receives buttons for location 0 and for every button in display mode 4;
     * styled by configureToolBar.
     */
    private JToolBar toolBar = new JToolBar();
    /**
     * The menu items in this group are what setMenuEnabled and selectMenuItem walk, in the group's
     * order.
     */
    ButtonGroup buttonGroup = new ButtonGroup();

    private GUIButton helpButton,
            forwardButton,
            backButton,
            copyButton,
            searchButton,
            saveButton,
            printButton,
            openButton,
            selectButton,
            sidePanelButton,
            rotateRightButton, rotateLeftButton,
            twoPageButton, continuousButton,
            nextPageButton,
            previousPageButton,
            firstPageButton,
            zoomInButton,
            zoomOutButton,
            fitWidthButton;

    /**
     * Set by createButtons; when false, setMenuEnabled leaves every control untouched.
     */
    private boolean visible;

    /**
     * Each call replaces every button with a new SwingButton, dropping any listeners added to the
     * old ones, and then restyles the current toolbar.
     */
    public void createButtons(boolean visible) {
        this.visible = visible;
        backButton = new SwingButton();
        forwardButton = new SwingButton();
        copyButton = new SwingButton();
        nextPageButton = new SwingButton();
        previousPageButton = new SwingButton();
        firstPageButton = new SwingButton();
        zoomInButton = new SwingButton();
        zoomOutButton = new SwingButton();
        fitWidthButton = new SwingButton();
        selectButton = new SwingButton();
        sidePanelButton = new SwingButton();
        rotateRightButton = new SwingButton();
        rotateLeftButton = new SwingButton();
        twoPageButton = new SwingButton();
        continuousButton = new SwingButton();
        searchButton = new SwingButton();
        saveButton = new SwingButton();
        printButton = new SwingButton();
        openButton = new SwingButton();
        helpButton = new SwingButton();

        configureToolBar();
    }

    @Override
    public GUIButton getButton(int buttonType) {
        // Maps a ViewerActions id to its prebuilt button; ids without a button here give null, and
        // so does any id before createButtons has run.
        switch (buttonType) {
            case ViewerActions.OPEN:
                return openButton;
            case ViewerActions.SAVE:
                return saveButton;
            case ViewerActions.PRINT:
                return printButton;
            case ViewerActions.SEARCH:
                return searchButton;
            case ViewerActions.COPY:
                return copyButton;
            case ViewerActions.SELECT:
                return selectButton;
            case ViewerActions.BACK:
                return backButton;
            case ViewerActions.FORWARD:
                return forwardButton;
            case ViewerActions.HELP:
                return helpButton;
            case ViewerActions.NEXT:
                return nextPageButton;
            case ViewerActions.PREVIOUS:
                return previousPageButton;
            case ViewerActions.FIRST:
                return firstPageButton;
            case ViewerActions.ZOOM_IN:
                return zoomInButton;
            case ViewerActions.ZOOM_OUT:
                return zoomOutButton;
            case ViewerActions.FIT_WIDTH:
                return fitWidthButton;
            case ViewerActions.SIDE_PANEL:
                return sidePanelButton;
            case ViewerActions.ROTATE_RIGHT:
                return rotateRightButton;
            case ViewerActions.ROTATE_LEFT:
                return rotateLeftButton;
            case ViewerActions.FACING:
                return twoPageButton;
            case ViewerActions.CONTINUOUS:
                return continuousButton;
            default:
                return null;

        }
    }

    /**
     * Clears the navigation, view and select buttons, the group and the toolbar. Afterwards
     * getToolBar returns null, and updateSeparators, setMenuEnabled and selectMenuItem throw
     * NullPointerException.
     */
    public void release() {
        copyButton = null;
        forwardButton = null;
        backButton = null;
        nextPageButton = null;
        previousPageButton = null;
        firstPageButton = null;
        zoomInButton = null;
        zoomOutButton = null;
        fitWidthButton = null;
        sidePanelButton = null;
        rotateRightButton = null;
        rotateLeftButton = null;
        twoPageButton = null;
        continuousButton = null;
        selectButton = null;
        buttonGroup = null;
        // toolBar is already null after an earlier release, so the guard keeps a second call from
        // failing; removeAll also detaches the buttons from the toolbar before it is dropped.
        if (toolBar != null)
            toolBar.removeAll();

        toolBar = null;
    }

    @Override
    public void setNavigationEnabled(boolean enabled) {
        // Covers only the backward controls; updateState turns them off on page 1.
        firstPageButton.setEnabled(enabled);
        previousPageButton.setEnabled(enabled);
    }

    @Override
    public void setViewEnabled(boolean enabled) {
        // Covers only the forward control; updateState turns it off on the last page.
        nextPageButton.setEnabled(enabled);
    }

    @Override
    public void setMenuEnabled(boolean enabled) {
        // When the buttons were created hidden, neither the view buttons nor the menu group
        // change.
        if (!visible)
            return;
        rotateRightButton.setEnabled(enabled);
        rotateLeftButton.setEnabled(enabled);
        twoPageButton.setEnabled(enabled);
        continuousButton.setEnabled(enabled);
        Enumeration en = buttonGroup.getElements();
        // The first item in the group is always enabled, whatever the flag; only the items after
        // it follow the flag.
        if (en.hasMoreElements()) {
            ((JMenuItem) en.nextElement()).setEnabled(true);
            while (en.hasMoreElements()) {
                ((JMenuItem) en.nextElement()).setEnabled(enabled);
            }
        }
    }

    @Override
    public void selectMenuItem(int i) {
        // i is 1-based: for i = 3 the loop skips two items and the third is selected. When i is
        // below 1 or larger than the group size, the walk runs off the end and nextElement throws
        // NoSuchElementException.
        Enumeration en = buttonGroup.getElements();
        int count = 1;
        // jump down to correct option
        while (en.hasMoreElements() && count != i) {
            en.nextElement();
            count++;
        }
        JMenuItem selectedItem = (JMenuItem) en.nextElement();
        selectedItem.setSelected(true);
    }

    public ButtonGroup getButtonGroup() {
        return buttonGroup;
    }

    /**
     * update separators on toolbar
     */
    @Override
    public void updateSeparators() {
        // Walks the toolbar left to right and shows a separator only when visible buttons lie both
        // before it and after it, up to the next separator. lastSeparator is the separator being
        // judged, hasButtonsOnLeft records whether any visible button came before it, and
        // hasButtonsOnRight whether one follows it. For A | B | hidden C | D, the first and third
        // separators stay visible and the second is hidden, giving A | B | D.
        JSeparator lastSeparator = null;
        boolean hasButtonsOnLeft = false, hasButtonsOnRight = false;

        for (int i = 0; i != toolBar.getComponentCount(); i++) {
            if (toolBar.getComponent(i) instanceof JSeparator) {

                if (lastSeparator == null) { //first

                    lastSeparator = (JSeparator) toolBar.getComponent(i);
                } else { //check and reset
                    if (hasButtonsOnLeft && hasButtonsOnRight)
                        lastSeparator.setVisible(true);
                    else
                        lastSeparator.setVisible(false);

                    // Once any visible button has been seen, every later separator has something
                    // on its left.
                    if (hasButtonsOnLeft || hasButtonsOnRight)
                        hasButtonsOnLeft = true;
                    else
                        hasButtonsOnLeft = false;

                    // Buttons after the new separator are counted afresh.
                    hasButtonsOnRight = false;

                    //work from next
                    lastSeparator = (JSeparator) toolBar.getComponent(i);
                }
            } else {
                // Hidden buttons count on neither side, which is what lets a separator next to a
                // fully hidden group disappear.
                if (toolBar.getComponent(i).isVisible()) {
                    if (lastSeparator == null)
                       hasButtonsOnLeft = true;
                    else
                        hasButtonsOnRight = true;
                }
            }
        }

        //for last set
        if (lastSeparator != null) {
            // The last separator has no following separator to trigger its check, so it is judged
            // after the loop; with no separators at all, nothing changes.
            if (hasButtonsOnLeft && hasButtonsOnRight)
                lastSeparator.setVisible(true);

            else
                lastSeparator.setVisible(false);
        }
    }

    public JToolBar getToolBar() {
        return toolBar;
    }

    /**
     * location 0 puts the button on this toolbar, 1 on buttons2, and 2 on buttons1 with a layout
     * constraint from the string table; display mode 4 sends every button to this toolbar. Any
     * other location configures the button but adds it nowhere. Each call adds further mouse and
     * action listeners, so adding the same id twice makes one click fire each listener twice.
     */
    public void addButton(int location, String title, String selectedIcon, int id, CommandReceiver commandReceiver, ViewerGUI currentGUI, ActionFactory actionFactory, JToolBar buttons1, JToolBar buttons2) {
        /**
         * work out what type of component we want
         */
        GUIButton button = new SwingButton();

        //assign id and state if appropriate
        switch (id) {
            // Known ids reuse the button built by createButtons, so getButton later returns this
            // same configured object; an unknown id keeps the fresh SwingButton made above. Before
            // createButtons, getButton gives null and the calls on the button throw.
            case ViewerActions.OPEN:
                button = getButton(ViewerActions.OPEN);
                break;
            case ViewerActions.SAVE:
                button = getButton(ViewerActions.SAVE);
                button.setName(strings[8]);
                break;
            case ViewerActions.PRINT:
                button = getButton(ViewerActions.PRINT);
                break;
            case ViewerActions.SEARCH:
                button = getButton(ViewerActions.SEARCH);
                button.setName(strings[9]);
                break;
            case ViewerActions.COPY:
                button = getButton(ViewerActions.COPY);
                button.setName(strings[7]);
                break;
            case ViewerActions.SELECT:
                button = getButton(ViewerActions.SELECT);
                break;
            case ViewerActions.BACK:
                button = getButton(ViewerActions.BACK);
                // Back and forward start disabled; nothing in this class enables them again.
                button.setEnabled(false);
                button.setName(strings[1]);
                break;
            case ViewerActions.FORWARD:
                button = getButton(ViewerActions.FORWARD);
                button.setEnabled(false);
                button.setName(strings[11]);
                break;
            case ViewerActions.HELP:
                // Help, side panel, rotate, facing and continuous buttons get a dedicated listener
                // in addition to the action factory listener that every button receives below.
                button = getButton(ViewerActions.HELP);
                ((SwingButton) button).addActionListener(new HelpButtonListener(this, currentGUI, commandReceiver));
                button.setName(strings[10]);
                break;
            case ViewerActions.NEXT:
                button = getButton(ViewerActions.NEXT);
                break;
            case ViewerActions.PREVIOUS:
                button = getButton(ViewerActions.PREVIOUS);
                break;
            case ViewerActions.FIRST:
                button = getButton(ViewerActions.FIRST);
                break;
            case ViewerActions.ZOOM_IN:
                button = getButton(ViewerActions.ZOOM_IN);
                break;
            case ViewerActions.ZOOM_OUT:
                button = getButton(ViewerActions.ZOOM_OUT);
                break;
            case ViewerActions.FIT_WIDTH:
                button = getButton(ViewerActions.FIT_WIDTH);
                break;
            case ViewerActions.SIDE_PANEL:
                button = getButton(ViewerActions.SIDE_PANEL);
                button.setName(strings[0]);
                ((SwingButton) button).addActionListener(new ThumbnailButtonListener(this, commandReceiver));
                break;
            case ViewerActions.ROTATE_RIGHT:
                button = getButton(ViewerActions.ROTATE_RIGHT);
                button.setName(strings[3]);
                ((SwingButton) button).addActionListener(new RotateRightButtonListener(this, commandReceiver));
                break;
            case ViewerActions.ROTATE_LEFT:
                button = getButton(ViewerActions.ROTATE_LEFT);
                button.setName(strings[6]);
                ((SwingButton) button).addActionListener(new RotateLeftButtonListener(this, commandReceiver));
                break;
            case ViewerActions.FACING:
                button = getButton(ViewerActions.FACING);
                button.setName(strings[2]);
                ((SwingButton) button).addActionListener(new TwoPageButtonListener(this, commandReceiver));
                break;
            case ViewerActions.CONTINUOUS:
                button = getButton(ViewerActions.CONTINUOUS);
                button.setName(strings[5]);
                ((SwingButton) button).addActionListener(new ContinuousButtonListener(this, commandReceiver));
                break;
            default:
                break;
        }

        //add border and button
        ((SwingButton) button).addMouseListener(new ButtonMouseListener(this));

        /**
         * set tooltip and button images
         */
        button.init(currentGUI.getIconLoader().loadIcon(selectedIcon), id,
                title);

        /**
         * identify source action
         */
        ((AbstractButton) button).addActionListener((ActionListener) actionFactory.createListener());


        /**
         * buttons in display mode 1 draw no content area
         */
        int displayMode = currentGUI.getValues().getButtonDisplayMode();
        if (displayMode == 1)
            ((AbstractButton) button).setContentAreaFilled(false);

        /**
         * and add button
         */
        if ((location == 0) || (displayMode == 4)) {
            // Mode 4 overrides location, so all buttons share this toolbar, with a horizontal glue
            // component following the fit-width and continuous buttons.
            toolBar.add((AbstractButton) button);
            if ((displayMode == 4) &&
                    (id == ViewerActions.FIT_WIDTH ||
                            id == ViewerActions.CONTINUOUS))
                toolBar.add(Box.createHorizontalGlue());
        } else if (location == 1)
            buttons2.add((AbstractButton) button);
        else if (location == 2)
            buttons1.add((AbstractButton) button, strings[4]);
    }

    /**
     * update the state of GUI components
     */
    @Override
    public void updateState(ViewerGUI currentGUI) {
        // Effective page count: the decoder's count, unless the values object overrides it.
        int page_count = currentGUI.getDecoder().getPageCount();
        if (currentGUI.getValues().isPageCountOverridden())
            page_count = currentGUI.getValues().getOverriddenPageCount();

        // In view 3, or in view 4 with a separate cover, an odd count is reduced by one, so 7
        // pages give 6 and the last-page check below compares against 6. Because && binds tighter
        // than ||, the cover option only matters for view 4.
        if ((currentGUI.getDecoder().getDisplayView() == 4 && currentGUI.getDecoder().getDisplayOptions().contains(DisplayOption.SEPARATE_COVER) || currentGUI.getDecoder().getDisplayView() == 3) && (page_count & 1) == 1)
            page_count--;

        // Backward navigation is disabled exactly on page 1, on both the toolbar and the menu
        // items.
        if (currentGUI.getValues().getCurrentPage() == 1) {
            setNavigationEnabled(false);
            currentGUI.getMenuItems().setNavigationEnabled(false);
        } else {
            setNavigationEnabled(true);
            currentGUI.getMenuItems().setNavigationEnabled(true);
        }

        // Forward navigation is disabled only when the current page equals the effective count; a
        // page past it, such as 7 after the reduction to 6, keeps forward enabled.
        if (currentGUI.getValues().getCurrentPage() == page_count) {
            setViewEnabled(false);
            currentGUI.getMenuItems().setViewEnabled(false);
        } else {
            setViewEnabled(true);
            currentGUI.getMenuItems().setViewEnabled(true);
        }

        // Page jumping is offered whenever the count is not 1, including a count of 0.
        currentGUI.getMenuItems().setPageJumpEnabled((page_count != 1));

        //scroll bars depend on the display mode
        if (currentGUI.getScrollPane()!=null) {
            // Without a scroll pane, the scroll settings are left as they are. View 1 hides both
            // bars and locks scrolling, view 5 hides both bars but leaves scrolling free, and
            // every other view shows the bars as needed.
            if (currentGUI.getDecoder().getDisplayView() == 1) {
                currentGUI.setScrollPolicy(ScrollPolicy.VERTICAL_NEVER);
                currentGUI.setScrollPolicy(ScrollPolicy.HORIZONTAL_NEVER);
                currentGUI.setScrollLocked(true);
            } else if (currentGUI.getDecoder().getDisplayView() == 5) {
                currentGUI.setScrollPolicy(ScrollPolicy.VERTICAL_NEVER);
                currentGUI.setScrollPolicy(ScrollPolicy.HORIZONTAL_NEVER);
                currentGUI.setScrollLocked(false);
            } else {
                currentGUI.setScrollPolicy(ScrollPolicy.VERTICAL_AS_NEEDED);
                currentGUI.setScrollPolicy(ScrollPolicy.HORIZONTAL_AS_NEEDED);
                currentGUI.setScrollLocked(false);
            }
        }
    }

    /**
     * create, initialise and setup toolbar
     */
    public void configureToolBar() {
        // Empty border, left-aligned flow layout and floating turned off; the font name comes from
        // the string table at 8 points. Called from createButtons on the current toolbar.
        toolBar.setBorder(BorderFactory.createEmptyBorder());
        toolBar.setLayout(new FlowLayout(FlowLayout.LEADING));
        toolBar.setFloatable(false);

        //reset font
        toolBar.setFont(new Font(strings[12], Font.PLAIN, 8));
    }

    @Override
    public void setToolBarVisible(boolean buttons_visible) {
        // Hides or shows the whole toolbar; each button keeps its own enabled state.
        toolBar.setVisible(buttons_visible);
    }

    @Override
    public void setToolBarEnabled(boolean enabled) {
        // Only the toolbar's own enabled flag changes; JComponent.setEnabled does not cascade to
        // the child buttons.
        toolBar.setEnabled(enabled);
    }
    /**
     * Names, a layout constraint and a font name used by addButton and configureToolBar. It is
     * filled by the static block below when the class loads, so it is ready before any instance
     * method runs.
     */
    private static final String[] strings;

    static {
        // Same one-slot-per-pass scheme: each character is XORed with a key chosen by its position
        // modulo 5, the interned result goes into the current slot, and the case label picks the
        // next slot, ending after slot 12.
        String[] decoded = new String[13];
        int index = 0;
        String encoded = "";
        int caseIndex = -1;
        next:
        while (true) {
            int current = caseIndex;
            char[] chars = encoded.toCharArray();
            int len = chars.length;
            int pos = 0;
            int state = len == 1 ? 0 : 1;
            while (true) {
                if (state == 0) {
                    int at = pos;
                    while (true) {
                        char ch = chars[at];
                        int key;
                        switch (pos % 5) {
                            case 0:
                                key = 108;
                                break;
                            case 1:
                                key = 117;
                                break;
                            case 2:
                                key = 46;
                                break;
                            case 3:
                                key = 118;
                                break;
                            default:
                                key = 84;
                                break;
                        }
                        chars[at] = (char) (ch ^ key);
                        pos++;
                        if (len != 0) {
                            break;
                        }
                        at = len;
                    }
                    state = 1;
                    continue;
                }
                if (len <= pos) {
                    String value = new String(chars).intern();
                    switch (current) {
                        case 0:
                            decoded[index] = value;
                            index = 2;
                            encoded = "";
                            caseIndex = 1;
                            continue next;
                        case 1:
                            decoded[index] = value;
                            index = 3;
                            encoded = "";
                            caseIndex = 2;
                            continue next;
                        case 2:
                            decoded[index] = value;
                            index = 4;
                            encoded = "";
                            caseIndex = 3;
                            continue next;
                        case 3:
                            decoded[index] = value;
                            index = 5;
                            encoded = "";
                            caseIndex = 4;
                            continue next;
                        case 4:
                            decoded[index] = value;
                            index = 6;
                            encoded = "";
                            caseIndex = 5;
                            continue next;
                        case 5:
                            decoded[index] = value;
                            index = 7;
                            encoded = "";
                            caseIndex = 6;
                            continue next;
                        case 6:
                            decoded[index] = value;
                            index = 8;
                            encoded = "";
                            caseIndex = 7;
                            continue next;
                        case 7:
                            decoded[index] = value;
                            index = 9;
                            encoded = "";
                            caseIndex = 8;
                            continue next;
                        case 8:
                            decoded[index] = value;
                            index = 10;
                            encoded = "";
                            caseIndex = 9;
                            continue next;
                        case 9:
                            decoded[index] = value;
                            index = 11;
                            encoded = "";
                            caseIndex = 10;
                            continue next;
                        case 10:
                            decoded[index] = value;
                            index = 12;
                            encoded = "";
                            caseIndex = 11;
                            continue next;
                        case 11:
                            decoded[index] = value;
                            break next;
                        default:
                            decoded[index] = value;
                            index = 1;
                            encoded = "";
                            caseIndex = 0;
                            continue next;
                    }
                }
                state = 0;
            }
        }
        strings = decoded;
    }
}
