/*
 * Posts a change notification for one tab of TabsAdapter, chosen by mode: modes 1 and 2 refresh
 * position 1, while mode 0 and any other value refresh position 2. Passing an EmptyPayload makes
 * TabsAdapter only redraw the empty-state view instead of setting the tab's list adapter again.
 */
package ru.quavilio.reader.epub;

public final class LoadRunnable implements Runnable
{
    public final int mode;

    public final TabsAdapter adapter;

    public LoadRunnable(final TabsAdapter adapter, final int mode)
    {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override public final void run()
    {
        // Each case sends a new EmptyPayload; TabsAdapter checks only its type.
        switch (this.mode)
        {
            case 0:
                {
                    final EmptyPayload payload = new EmptyPayload();
                    this.adapter.notifyItemChanged(2, payload);
                    break;
                }
            case 1:
                {
                    final EmptyPayload payload = new EmptyPayload();
                    this.adapter.notifyItemChanged(1, payload);
                    break;
                }
            case 2:
                {
                    final EmptyPayload payload = new EmptyPayload();
                    this.adapter.notifyItemChanged(1, payload);
                    break;
                }
            default:
                {
                    final EmptyPayload payload = new EmptyPayload();
                    this.adapter.notifyItemChanged(2, payload);
                    break;
                }
        }
    }
}
