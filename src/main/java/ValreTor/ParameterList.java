package ValreTor;

import java.util.ArrayList;

/** The values bound to a statement's parameters. */
public class ParameterList extends ArrayList<QueryParameter> {
}
