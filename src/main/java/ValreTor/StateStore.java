package ValreTor;

import java.util.HashMap;

/** Values an operation keeps for the later calls of the same statement (paging state). */
public class StateStore extends HashMap<String, Object> {
}
