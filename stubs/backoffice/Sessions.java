// Stand-in for the operator's back office (see BackOffice): the OESP session and authorisation calls (A1-A7).
package backoffice;

/** Session, tokens and authorisation. */
final class Sessions {
    private Sessions() {
    }

    static void register(BackOffice bo) {
    }
}
