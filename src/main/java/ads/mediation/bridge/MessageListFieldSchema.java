/*
 * Manages repeated-field lists stored in message objects at raw field offsets through UnsafeUtil.
 * It hands out writable lists, freezes lists, and merges one message's list into another's,
 * writing any replacement list back to the same offset.
 */
package ads.mediation.bridge;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MessageListFieldSchema extends ListFieldSchema {

    /**
     * Class of the unmodifiable wrapper around an empty list; a list of this class or a subclass
     * counts as already frozen.
     */
    public static final Class<?> UNMODIFIABLE_LIST_CLASS = Collections.unmodifiableList(
            Collections.emptyList()).getClass();

    public MessageListFieldSchema(ListFieldSchemaFactory factory) {
        super(null);
    }

    @Override
    public final <L> List<L> mutableListAt(Object message, long offset) {
        // 10 is the spare capacity reserved when a replacement list has to be made.
        return getMutableList(message, offset, 10);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final void makeImmutableListAt(Object message, long offset) {
        List<?> list = (List<?>) UnsafeUtil.getObject(message, offset);
        List<?> immutable;
        // A lazy list is swapped for its unmodifiable view, while a protobuf list is frozen in
        // place, so nothing is written back for it.
        if (list instanceof LazyList) {
            immutable = ((LazyList) list).unmodifiableView();
        } else {
            if (UNMODIFIABLE_LIST_CLASS.isAssignableFrom(list.getClass())) {
                // already immutable
                return;
            } else if (list instanceof RandomAccessMarker && list instanceof ProtobufList) {
                ProtobufList protobufList = (ProtobufList) list;
                if (protobufList.isMutable()) {
                    protobufList.makeImmutable();
                }
                return;
            }
            // Any other list is wrapped, leaving the field a read-only view over the same list.
            immutable = Collections.unmodifiableList(list);
        }
        UnsafeUtil.putObject(message, offset, immutable);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <L> List<L> getMutableList(Object message, long offset, final int additionalCapacity) {
        List newList;
        List current = (List) UnsafeUtil.getObject(message, offset);
        // An empty list is always replaced by a new list of matching kind sized to
        // additionalCapacity, even if it was already writable.
        if (current.isEmpty()) {
            if (current instanceof LazyList) {
                newList = new LazyArrayList(additionalCapacity);
            } else if (current instanceof RandomAccessMarker && current instanceof ProtobufList) {
                newList = ((ProtobufList) current).mutableCopyWithCapacity(additionalCapacity);
            } else {
                newList = new ArrayList<>(additionalCapacity);
            }

            UnsafeUtil.putObject(message, offset, newList);
        } else if (UNMODIFIABLE_LIST_CLASS.isAssignableFrom(current.getClass())) {
            // For example, an unmodifiable list of 3 with additionalCapacity 10 becomes an
            // ArrayList of capacity 13 holding the same 3 elements.
            ArrayList<L> newArrayList = new ArrayList<>(current.size() + additionalCapacity);
            newArrayList.addAll(current);
            newList = newArrayList;
            UnsafeUtil.putObject(message, offset, newList);
        } else if (current instanceof LazyCollection) {
            LazyArrayList newArrayList = new LazyArrayList(current.size() + additionalCapacity);
            newArrayList.addAll(newArrayList.size(), (LazyCollection) current);
            newList = newArrayList;
            UnsafeUtil.putObject(message, offset, newList);
        } else if (current instanceof RandomAccessMarker &&
                current instanceof ProtobufList
                && !((ProtobufList) current).isMutable()) {
            ProtobufList list = (ProtobufList) current;
            newList = list.mutableCopyWithCapacity(current.size() + additionalCapacity);
            UnsafeUtil.putObject(message, offset, newList);
        } else {
            // A non-empty list that is already writable is returned as is, without a copy.
            newList = current;
        }
        return newList;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public final <E> void mergeListAt(Object msg, Object otherMsg, long offset) {
        List<E> other = (List<E>) UnsafeUtil.getObject(otherMsg, offset);
        List<E> mine = getMutableList(msg, offset, other.size());

        int size = mine.size();
        int otherSize = other.size();
        // Appending runs only when both sides are non-empty, so mine [a, b] and other [c] give [a,
        // b, c]. If mine is empty, the field is set to the other message's list object itself, and
        // both messages then share one list.
        if (size > 0 && otherSize > 0) {
            mine.addAll(other);
        }
        List<E> merged = size > 0 ? mine : other;
        UnsafeUtil.putObject(msg, offset, merged);
    }
}
