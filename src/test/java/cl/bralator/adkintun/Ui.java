/*
 * Test helper for driving Swing windows. components walks the component tree; all and find narrow
 * it to showing components of a type; texts reads labels and text components; click presses a
 * button by its text; await polls a condition. texts and click run on the event dispatch thread
 * via invokeAndWait, so they see the UI after the events already queued.
 */
package cl.bralator.adkintun;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Test helper: finds Swing components in a window, reads their texts and presses buttons on the
 * event dispatch thread, as a user would.
 */
public class Ui {

    /**
     * Every component below c, showing or not (a tab that is not selected, say).
     */
    public static List<Component> components(Container c) {
        List<Component> found = new ArrayList<Component>();
        // The walk is depth-first pre-order: a container comes before its children. find and
        // button take their first match in this order.
        for (Component child : c.getComponents()) {
            found.add(child);
            if (child instanceof Container) {
                found.addAll(components((Container) child));
            }
        }
        return found;
    }

    public static <T extends Component> List<T> all(Container c, Class<T> type, Predicate<T> which) {
        List<T> found = new ArrayList<T>();
        for (Component child : components(c)) {
            // isShowing requires the component and every ancestor to be visible and on screen.
            // Hidden pages of a card layout are skipped here, even though components lists them.
            if (type.isInstance(child) && child.isShowing() && which.test(type.cast(child))) {
                found.add(type.cast(child));
            }
        }
        return found;
    }

    public static <T extends Component> T find(Container c, Class<T> type) {
        List<T> found = all(c, type, x -> true);
        return found.isEmpty() ? null : found.get(0);
    }

    public static AbstractButton button(Container c, String text) {
        List<AbstractButton> found = all(c, AbstractButton.class, b -> text.equals(b.getText()));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * The texts of the labels and text components that are showing.
     */
    public static List<String> texts(Container c) throws Exception {
        List<String> texts = new ArrayList<String>();
        // invokeAndWait blocks until the reads finish, so the list is complete on return. Calling
        // texts from the event thread itself makes invokeAndWait throw.
        SwingUtilities.invokeAndWait(() -> {
            for (JLabel l : all(c, JLabel.class, x -> true)) {
                texts.add(l.getText());
            }
            for (JTextComponent t : all(c, JTextComponent.class, x -> true)) {
                texts.add(t.getText());
            }
        });
        return texts;
    }

    public static void click(Container c, String text) throws Exception {
        // doClick runs the button's action listeners on the event thread before invokeAndWait
        // returns, e.g. a Wizard button that moves to the next page.
        SwingUtilities.invokeAndWait(() -> button(c, text).doClick());
    }

    public static void await(String what, Callable<Boolean> condition) throws Exception {
        // Up to 600 checks 100 ms apart, about 60 s. The condition runs on the calling thread, and
        // an exception from it ends the wait.
        for (int i = 0; i < 600; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(what);
    }
}
