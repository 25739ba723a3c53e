// Stand-in for an OK Tracer SDK internal (renamed in this app's code): a named SDK feature, used as
// a config key and as the feature a sample belongs to.
package core;

public final class ConsumeParams {
    public final String featureName;

    public ConsumeParams(String featureName) {
        this.featureName = featureName;
    }
}
