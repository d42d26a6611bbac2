package org.jpedal.examples.viewer.gui;

import static org.jpedal.examples.viewer.ViewerSupport.answer;
import static org.jpedal.examples.viewer.ViewerSupport.dialog;
import static org.jpedal.examples.viewer.ViewerSupport.onSwing;
import static org.jpedal.examples.viewer.ViewerSupport.runSwing;
import static org.jpedal.examples.viewer.ViewerSupport.waitFor;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.jpedal.examples.viewer.ViewerSupport;
import org.jpedal.gui.ViewerGUI;
import org.junit.jupiter.api.Test;

/** The viewer opening files in frames and its home page link. */
class ViewerWindowTest {

    private static String[] titles(ViewerGUI gui) throws Exception {
        return onSwing(() -> Arrays.stream(gui.getDisplayPane().getAllFrames()).map(JInternalFrame::getTitle).sorted()
                .toArray(String[]::new));
    }

    @Test
    void p6OpensFilesInFramesAndAsksOnAFailure() throws Exception {
        File first = ViewerSupport.pdf(), second = ViewerSupport.pdf();
        String missing = new File(first.getParentFile(), "missing.pdf").getPath();
        ViewerGUI gui = ViewerSupport.open(first);
        gui.getContext().openFiles(List.of(missing, second.getPath()));
        JOptionPane question = dialog(missing);
        assertEquals(JOptionPane.YES_NO_OPTION, question.getOptionType());
        //the question's text is hidden: only its title names the file
        assertEquals("", question.getMessage());
        answer(question, JOptionPane.YES_OPTION);
        waitFor(() -> gui.getDisplayPane().getAllFrames().length == 2 && gui.getDecoder().getPageCount() == 3);
        String[] open = {first.getPath(), second.getPath()};
        Arrays.sort(open);
        assertArrayEquals(open, titles(gui));

        //no: the files after the one that failed are not opened
        gui.getContext().openFiles(List.of(missing, first.getPath()));
        answer(dialog(missing), JOptionPane.NO_OPTION);
        Thread.sleep(1000);
        assertArrayEquals(open, titles(gui));
    }

    private static void send(JPanel link, int id) throws Exception {
        runSwing(() -> link.dispatchEvent(new MouseEvent(link, id, System.currentTimeMillis(), 0, 5, 5, 1, false)));
    }

    @Test
    void p7LinkShowsAHandAndReportsThatItCannotOpenItsHiddenAddress() throws Exception {
        ViewerGUI gui = ViewerSupport.open(ViewerSupport.pdf());
        JPanel link = (JPanel) ((BorderLayout) gui.getViewerPanel().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
        send(link, MouseEvent.MOUSE_ENTERED);
        assertEquals(Cursor.HAND_CURSOR, link.getCursor().getType());
        send(link, MouseEvent.MOUSE_EXITED);
        assertEquals(Cursor.DEFAULT_CURSOR, link.getCursor().getType());

        //the address is a hidden (empty) message, which no browser opens: the failure is reported
        send(link, MouseEvent.MOUSE_CLICKED);
        JOptionPane report = dialog(null);
        assertEquals("", report.getMessage());
        answer(report, JOptionPane.OK_OPTION);
    }
}
