// Stand-in for the OK Tracer SDK's upload policy (renamed in this app's code).
package uploads;

public enum UploadPolicy {
    DEFAULT
}
