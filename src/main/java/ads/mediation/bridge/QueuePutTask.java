/*
 * Runnable that puts one item into the holder's pending queue.
 */
package ads.mediation.bridge;

public final class QueuePutTask implements Runnable {
    public final QueueHolder queue;
    public final QueueItem item;

    public QueuePutTask(QueueHolder queue, QueueItem item) {
        this.queue = queue;
        this.item = item;
    }

    @Override
    public final void run() {
        try {
            // put may block; on InterruptedException the item is not added and the thread's
            // interrupt flag is restored.
            queue.pending.put(item);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
