package ValreTor;

import java.math.BigDecimal;
import java.util.ArrayDeque;

/**
 * State of the JSON writer: the state number (0 nothing written, 1 in an object, 2 after a
 * property name, 3 in an array, 4 complete) and the stack of open containers, each with the
 * state saved when it was opened and the number of items written in it.
 */
public class JsonWriteState {
    private int state;
    private final ArrayDeque<int[]> stack = new ArrayDeque<int[]>(); // {saved state, items}

    public void reset() {
        state = 0;
        stack.clear();
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isIdle() {
        return state == 0;
    }

    public boolean inContainer() {
        return !stack.isEmpty();
    }

    /** Opens an object (0) or an array (1); an array puts the state to 3. */
    public void push(int kind) {
        stack.push(new int[] {state, 0});
        if (kind == 1) {
            state = 3;
        }
    }

    /** Closes the innermost container and restores the state saved when it was opened. */
    public void pop() {
        state = stack.pop()[0];
    }

    public void countItem() {
        stack.peek()[1]++;
    }

    /** Items written in the innermost container. */
    public int getItemCount() {
        return stack.isEmpty() ? 0 : stack.peek()[1];
    }

    public int getDepth() {
        return stack.size();
    }

    /** The text with quotes, backslashes and control characters escaped; unchanged when escape is false. */
    public String escape(String text, boolean escape) {
        if (!escape) {
            return text;
        }
        StringBuilder b = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                case '\b': b.append("\\b"); break;
                case '\f': b.append("\\f"); break;
                default:
                    if (c < 0x20) {
                        b.append(String.format("\\u%04x", (int) c));
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.toString();
    }

    /** A number written as JSON; anything that is not a number is refused. */
    public String formatValue(String value) {
        try {
            return new BigDecimal(value.trim()).toString();
        } catch (NumberFormatException e) {
            throw new ComponentException(10232, "Invalid number value: " + value);
        }
    }
}
