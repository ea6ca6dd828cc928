/*
 * Enum that maps numeric status codes to named constants, with each constant's code exposed in the
 * public final status field.
 */
package cl.bralator.adkintun.enums;

// @formatter:off
public enum Status {
    RUNNING(30),
    TEST_OK(0),
    ERROR(1),
    RESULT_ERROR(2),
    RESULT_FAIL(3),
    WAITING(8),
    ERROR_NO_PROGRAM(15),
    ERROR_WRONG_ARGS(14),
    ERROR_WRONG_CONFIG(13),
    ERROR_GENERATING_RANDOM(12),
    ERROR_TIMEOUT(16),
    ERROR_SIGNAL_ERROR(17),
    ERROR_WRONG_EXIT_STATUS(18),
    ERROR_PARSE_ERROR(19),
    ERROR_INVALID_REQUEST(20),
    ERROR_UNSUPPORTED_VERSION(21),
    ERROR_UNKNOWN_CONTENT(22),
    ERROR_UNKNOWN_ERROR(23),

    /* Old values, deprecated */
    @Deprecated BANDWITH_ERROR_UNSUPPORTED_DIRECTION(1),
    @Deprecated BANDWITH_ERROR_UNSUPPORTED_PROTOCOL(2),
    @Deprecated BANDWITH_ERROR_CANNOT_CONNECT(3),
    @Deprecated BANDWITH_ERROR_CONNECT_TIMEOUT(4),
    @Deprecated BANDWITH_ERROR_RW(5),
    @Deprecated BANDWITH_ERROR_TEST_FAIL(6),
    @Deprecated BANDWITH_ERROR_NO_TIME(7);
    // @formatter:on

    public final int status;

    Status(int aStatus) {
	status = aStatus;
    }

    /**
     * Scans the constants in declaration order and returns the first one whose code matches. The
     * deprecated constants reuse codes 1, 2 and 3, so getById(1) returns ERROR, not
     * BANDWITH_ERROR_UNSUPPORTED_DIRECTION. Codes 4 to 7 resolve only to deprecated constants. Any
     * code with no match, such as 9, throws IllegalArgumentException.
     */
    public static Status getById(int id) {
	for (Status s : Status.values()) {
	    if (s.status == id)
		return s;
	}

	throw new IllegalArgumentException("Invalid Status id: " + id);
    }
}
