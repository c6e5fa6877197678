package com.st.microxplorer.plugins.ip.freertos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.l2fprod.common.propertysheet.Property;
import com.l2fprod.common.propertysheet.PropertySheetPanel;
import com.st.microxplorer.codegenerator.Argument;
import com.st.microxplorer.codegenerator.RefConfigFile;
import com.st.microxplorer.maingui.MicroXplorer;
import com.st.microxplorer.mcu.IP;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mxsystem.MxSystem;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/** Runs the plug-in from its start in the stand-in tool, and drives its windows as a user does. */
final class Host {

    /**
     * Incremented per click so each MouseEvent gets a distinct, rising timestamp.
     */
    private static long clickTime = System.currentTimeMillis();

    /** The .ioc of the project opened last. */
    static String project;

    private Host() {
    }

    /** Copies the .ioc (from the test resources, or stubs/example.ioc) to a temporary file and starts the tool on it. */
    static FreeRTOS open(String ioc) throws Exception {
        // Works on a copy so saves never change the test's own files; deleted when the JVM exits.
        Path copy = Files.createTempFile("project", ".ioc");
        // example.ioc is read relative to the working directory, every other name from the
        // classpath root.
        InputStream in = ioc.equals("example.ioc") ? new FileInputStream("stubs/example.ioc") : Host.class.getResourceAsStream("/" + ioc);
        Files.copy(in, copy, StandardCopyOption.REPLACE_EXISTING);
        copy.toFile().deleteOnExit();
        return start(copy.toString());
    }

    /** Opens the example project with the lines added to its .ioc. */
    static FreeRTOS openExampleWith(String lines) throws Exception {
        Path copy = Files.createTempFile("project", ".ioc");
        copy.toFile().deleteOnExit();
        // ISO-8859-1 both ways keeps every byte as it was; the added lines start a line of their
        // own only if example.ioc ends with a newline.
        Files.write(copy, (new String(Files.readAllBytes(Paths.get("stubs/example.ioc")), "ISO-8859-1") + lines + "\n").getBytes("ISO-8859-1"));
        return start(copy.toString());
    }

    /** Starts the tool as FreeRTOS.main does; null for a new project. */
    static FreeRTOS start(String path) throws Exception {
        // Recorded first so save() reads back the file the tool was started on.
        project = path;
        FreeRTOS.main(path == null ? new String[0] : new String[] {path});
        return (FreeRTOS) MicroXplorer.getIMainFrame().getPlugin();
    }

    static Middleware ip() {
        for (IP ip : MxSystem.getMxMcu().getInUseIPs()) {
            if (ip.getName().equals("FREERTOS")) {
                return (Middleware) ip;
            }
        }
        throw new AssertionError("no FREERTOS IP");
    }

    static String argument(String name) {
        for (RefConfigFile file : ip().getListOfRefConfigFiles()) {
            for (Argument argument : file.getArguments()) {
                if (argument.getName().equals(name)) {
                    // The first argument with that name, across all config files, wins.
                    return argument.getArgumentValue();
                }
            }
        }
        throw new AssertionError("no argument " + name);
    }

    /** Saves with File > Save and reads the project's .ioc back. */
    static Properties save() throws Exception {
        // Waits for the save on the event thread before reading the file.
        onEdt(() -> MicroXplorer.getIMainFrame().save());
        Properties ioc = new Properties();
        try (InputStream in = new FileInputStream(project)) {
            ioc.load(in);
        }
        return ioc;
    }

    static RtosPanel panel(FreeRTOS freeRTOS) {
        // The first RtosPanel in the main frame, or null when none is shown.
        return (RtosPanel) find(MicroXplorer.getIMainFrame(), RtosPanel.class::isInstance);
    }

    static void onEdt(Runnable runnable) throws Exception {
        SwingUtilities.invokeAndWait(runnable);
    }

    static <T> T get(Callable<T> callable) throws Exception {
        AtomicReference<T> result = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(callable.call());
            } catch (Exception e) {
                // invokeAndWait then hands this to the test as an InvocationTargetException.
                throw new IllegalStateException(e);
            }
        });
        return result.get();
    }

    /** Sets a parameter of the Config parameters tab as its property sheet does, by its display value. */
    static void setParameter(FreeRTOS freeRTOS, String name, String displayValue) throws Exception {
        // The sheet is taken to be component 1 of the first tab.
        PropertySheetPanel sheet = (PropertySheetPanel) ((Container) panel(freeRTOS).getTabs().getComponentAt(0)).getComponent(1);
        for (Property property : sheet.getProperties()) {
            if (property.getName().equals(name)) {
                // Queued, not waited for, since the change may open a modal dialog that would
                // block invokeAndWait; idle() then lets it run.
                later(() -> property.setValue(displayValue));
                idle();
                return;
            }
        }
        fail("no parameter " + name);
    }

    /** Selects a mode in the FREERTOS Mode selector. */
    @SuppressWarnings("unchecked")
    static void selectMode(String mode) throws Exception {
        // The first combo box in the main frame is taken as the mode selector.
        JComboBox<String> selector = (JComboBox<String>) find(MicroXplorer.getIMainFrame(), JComboBox.class::isInstance);
        onEdt(() -> selector.setSelectedItem(mode));
    }

    /** Selects the tab of the plug-in's panel with that title. */
    static void selectTab(FreeRTOS freeRTOS, String title) throws Exception {
        // An unknown title gives index -1, which clears the selection instead of failing.
        onEdt(() -> panel(freeRTOS).getTabs().setSelectedIndex(panel(freeRTOS).getTabs().indexOfTab(title)));
    }

    /** Runs on the event thread without waiting, for actions that open a modal dialog. */
    static void later(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /** Waits until the event thread has handled what was queued. */
    static void idle() throws Exception {
        // Three round trips let events queued by handlers, and those they queue in turn, run
        // first; longer chains are not waited for.
        for (int i = 0; i < 3; i++) {
            onEdt(() -> { });
        }
    }

    /** Presses the button with that text next to the table (the table's Add or Delete). */
    static void press(JTable table, String text) {
        // The button is looked up on the calling thread; only the click is queued.
        later(button(table, text)::doClick);
    }

    static AbstractButton button(JTable table, String text) {
        Container box = table.getParent();
        AbstractButton button = null;
        // Searches ever wider ancestors, so the nearest matching button wins.
        while (button == null) {
            box = box.getParent();
            button = (AbstractButton) find(box, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()));
        }
        return button;
    }

    /** Double-clicks a row of the table. */
    static void doubleClick(JTable table, int row) {
        later(() -> {
            table.setRowSelectionInterval(row, row);
            // Aims 5 pixels into the row, which holds only for equal row heights and no scrolling;
            // a click count of 2 makes it a double-click.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, ++clickTime, 0, 5, row * table.getRowHeight() + 5, 2, false, MouseEvent.BUTTON1));
        });
    }

    /** Selects a row of the table. */
    static void select(JTable table, int row) throws Exception {
        onEdt(() -> table.setRowSelectionInterval(row, row));
    }

    /** Waits for the dialog with that title and runs the handler on it, on the event thread. */
    static void dialog(String title, Consumer<JDialog> handler) throws Exception {
        JDialog dialog = waitFor(title);
        // The dialog is awaited on the test thread, the handler runs on the event thread, then
        // queued work settles.
        onEdt(() -> handler.accept(dialog));
        idle();
    }

    static JDialog waitFor(String title) throws Exception {
        // Polls 200 times, 50 ms apart: about 10 seconds.
        for (int i = 0; i < 200; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                    return (JDialog) window;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    /** Presses OK of a dialog without waiting, for it may open a message in turn. */
    static void ok(JDialog dialog) {
        // Queued so a message opened by OK does not block the caller.
        later(() -> click(dialog, "OK"));
    }

    /** true while a dialog with that title is open. */
    static boolean showing(String title) throws Exception {
        idle();
        for (Window window : Window.getWindows()) {
            if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
                return true;
            }
        }
        return false;
    }

    /** Presses OK (or another button) of a dialog. */
    static void click(JDialog dialog, String text) {
        ((AbstractButton) find(dialog, c -> c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))).doClick();
    }

    /** The field after the label, as the dialogs lay them out. */
    static JTextComponent field(JDialog dialog, String label) {
        Component next = next(dialog, label);
        // The next component may be a container holding the text field.
        return (JTextComponent) (next instanceof JTextComponent ? next : find((Container) next, JTextComponent.class::isInstance));
    }

    /** The component after the label. */
    static Component next(JDialog dialog, String label) {
        // Label text is trimmed before comparing.
        Component labelComponent = find(dialog, c -> c instanceof JLabel && label.equals(((JLabel) c).getText().trim()));
        assertNotNull("no field " + label, labelComponent);
        Container row = labelComponent.getParent();
        // Stops before the last component: a label placed last has no field and ends in the
        // AssertionError.
        for (int i = 0; i < row.getComponentCount() - 1; i++) {
            if (row.getComponent(i) == labelComponent) {
                return row.getComponent(i + 1);
            }
        }
        throw new AssertionError("no field " + label);
    }

    /** Types the text into the field and leaves it. */
    static void type(JDialog dialog, String label, String text) {
        JTextComponent field = field(dialog, label);
        // setText alone neither commits a formatted field nor runs the verifier.
        field.setText(text);
        if (field instanceof javax.swing.JFormattedTextField) {
            try {
                ((javax.swing.JFormattedTextField) field).commitEdit();
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
        }
        if (field.getInputVerifier() != null) {
            // Runs the verifier as leaving the field would; a refused text is reverted here.
            field.getInputVerifier().shouldYieldFocus(field);
        }
    }

    /**
     * Adds an object of the kind ("Timer", "Mutex"...) with the defaults of its New dialog, renames it with
     * its Edit dialog and deletes it, checking the table and the code-generation argument at each step.
     */
    static void addEditDelete(JTable table, String kind, String nameLabel, String deleteTitle, String argument) throws Exception {
        int rows = rows(table);
        press(table, "Add");
        dialog("New " + kind, Host::ok);
        assertEquals(rows + 1, rows(table));
        // The new row's name, followed by a comma, appears in the generated argument.
        assertTrue(argument(argument).contains(cell(table, rows, 0) + ","));

        // e.g. "renamedRecursiveMutex".
        String renamed = "renamed" + kind.replace(" ", "");
        doubleClick(table, rows);
        dialog("Edit " + kind, d -> {
            type(d, nameLabel, renamed);
            ok(d);
        });
        assertEquals(renamed, cell(table, rows, 0));
        assertTrue(argument(argument).contains(renamed + ","));

        select(table, rows);
        press(table, "Delete");
        dialog(deleteTitle, d -> click(d, "OK"));
        assertEquals(rows, rows(table));
        assertFalse(argument(argument).contains(renamed));
    }

    /** The table's Add button is disabled, with its tooltip, while the flag is Disabled, and enabled once it is Enabled. */
    static void addFollowsFlag(FreeRTOS freeRTOS, String tab, JTable table, String flag) throws Exception {
        AbstractButton add = button(table, "Add");
        setParameter(freeRTOS, flag, "Disabled");
        selectTab(freeRTOS, "Config parameters");
        // Leaving and reselecting the tab makes it read the flag again.
        selectTab(freeRTOS, tab);
        assertFalse(get(add::isEnabled));
        assertEquals("Set " + flag + " to Enabled first", get(add::getToolTipText));
        setParameter(freeRTOS, flag, "Enabled");
        selectTab(freeRTOS, "Config parameters");
        selectTab(freeRTOS, tab);
        assertTrue(get(add::isEnabled));
    }

    static Component find(Container container, java.util.function.Predicate<Component> test) {
        // Depth-first in component order; the first match wins, null when none.
        for (Component component : container.getComponents()) {
            if (test.test(component)) {
                return component;
            }
            if (component instanceof Container) {
                Component found = find((Container) component, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String cell(JTable table, int row, int column) throws Exception {
        return get(() -> (String) table.getModel().getValueAt(row, column));
    }

    static int rows(JTable table) throws Exception {
        return get(() -> table.getModel().getRowCount());
    }
}
