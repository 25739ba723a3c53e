// Stand-in for the UMP consent SDK's internal provider of the ConsentInformation (renamed in this
// app's code).
package consent;

public final class ConsentSource {
    private final ConsentInfo consentInformation = new ConsentInfo();

    public Object zza() {
        return consentInformation;
    }
}
