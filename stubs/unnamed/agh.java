package unnamed;

/**
 * Stand-in for the colour picker library's wheel settings: only the wheel types.
 */
public class agh {

    public enum a {
        FLOWER
    }
}
