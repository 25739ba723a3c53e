// Stand-in for the OK Tracer SDK's TracerFeature: a named SDK feature, used as a config key and as
// the feature a sample belongs to.
package ru.ok.tracer;

public final class TracerFeature {
    public final String featureName;

    public TracerFeature(String featureName) {
        this.featureName = featureName;
    }
}
