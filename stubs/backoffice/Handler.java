// Stand-in for the operator's back office (see BackOffice): one route's answer to a call.
package backoffice;

/** Answers one call that matched its route. */
public interface Handler {
    Reply handle(Call c) throws Exception;
}
