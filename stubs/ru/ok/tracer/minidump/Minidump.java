// Stand-in for the OK Tracer SDK's native minidump handler: there is no native crash handler
// here, so it only keeps the directory it is given.
package ru.ok.tracer.minidump;

public final class Minidump {
    public static final Minidump c = new Minidump();

    private volatile String directory;

    public void a(String directory) {
        this.directory = directory;
    }
}
