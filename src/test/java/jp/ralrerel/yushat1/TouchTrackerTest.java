/*
 * Tests TouchTracker by feeding it MotionEvents built under Robolectric, each listing the pointer
 * ids still down, and checking three results after each one. These are the action handleEvent
 * returns, the slot getPointerSlot reports for the pointer that changed, and the x positions
 * fillPositions writes into four-slot arrays. Slots are expected to follow pointer ids rather than
 * their indices in the event, and a new finger takes the lowest free slot.
 */
package jp.ralrerel.yushat1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchTrackerTest {
    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * tracker.
     */
    private final TouchTracker tracker = new TouchTracker();
    /**
     * Four entries, one per slot; the last test expects a fifth pointer to cancel.
     */
    private final float[] x = new float[4];
    private final float[] y = new float[4];

    /** An event whose pointers have the given ids, each at x = 10 * id; index is the pointer that changed. */
    private static MotionEvent event(int action, int index, int... ids) {
        PointerProperties[] props = new PointerProperties[ids.length];
        PointerCoords[] coords = new PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new PointerProperties();
            props[i].id = ids[i];
            coords[i] = new PointerCoords();
            // Since x is 10 times the id, a slot's x names its finger: 70 means id 7.
            coords[i].x = 10 * ids[i];
            coords[i].y = 1;
        }
        long now = SystemClock.uptimeMillis();
        // The changed pointer's index goes into the action's upper bits, so ACTION_POINTER_UP at
        // index 1 is 6 | (1 << 8) = 262.
        return MotionEvent.obtain(now, now, action | (index << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * Fills the arrays after each event so they show the tracker's state right after that event.
     */
    private int feed(MotionEvent e) {
        int action = tracker.handleEvent(e);
        tracker.fillPositions(x, y);
        return action;
    }

    @Test
    public void fingersKeepTheirSlotsWhileOthersLift() {
        assertEquals(MotionEvent.ACTION_DOWN, feed(event(MotionEvent.ACTION_DOWN, 0, 5)));
        assertEquals(0, tracker.getPointerSlot());
        assertEquals(MotionEvent.ACTION_DOWN, feed(event(MotionEvent.ACTION_POINTER_DOWN, 1, 5, 7)));
        assertEquals(1, tracker.getPointerSlot());
        assertEquals(70f, x[1], 0f);

        // the first finger lifts: reported as UP, its slot is freed, the second keeps slot 1
        assertEquals(MotionEvent.ACTION_UP, feed(event(MotionEvent.ACTION_POINTER_UP, 0, 5, 7)));
        // Id 7 is now at index 0 but stays in slot 1.
        feed(event(MotionEvent.ACTION_MOVE, 0, 7));
        assertEquals(1, tracker.getPointerSlot());

        // a new finger takes the free slot 0
        feed(event(MotionEvent.ACTION_POINTER_DOWN, 1, 7, 9));
        // Ids 5 and 7 were in slots 0 and 1, so id 9 gets the freed slot 0.
        assertEquals(0, tracker.getPointerSlot());
        assertEquals(90f, x[0], 0f);
        assertEquals(70f, x[1], 0f);
    }

    @Test
    public void lastFingerUpFreesEverySlot() {
        feed(event(MotionEvent.ACTION_DOWN, 0, 1));
        feed(event(MotionEvent.ACTION_POINTER_DOWN, 1, 1, 2));
        // The lone id 2 lifting with ACTION_UP ends the gesture, so the next DOWN expects slot 0
        // again.
        feed(event(MotionEvent.ACTION_UP, 0, 2));
        feed(event(MotionEvent.ACTION_DOWN, 0, 3));
        assertEquals(0, tracker.getPointerSlot());
    }

    @Test
    public void fingersInHigherSlotsKeepTheirPositionsAndFreeTheirSlots() {
        feed(event(MotionEvent.ACTION_DOWN, 0, 1));
        feed(event(MotionEvent.ACTION_POINTER_DOWN, 1, 1, 2));
        feed(event(MotionEvent.ACTION_POINTER_DOWN, 2, 1, 2, 3));
        // Index 0 is id 1, the finger in slot 0.
        feed(event(MotionEvent.ACTION_POINTER_UP, 0, 1, 2, 3));

        // two fingers left, in slots 1 and 2: each slot gets its own finger, the free slot 0 nothing
        Arrays.fill(x, 0);
        feed(event(MotionEvent.ACTION_MOVE, 0, 2, 3));
        assertArrayEquals(new float[] {0, 20, 30, 0}, x, 0f);

        // the finger in slot 2 lifts while two are down: slot 2 is free again
        feed(event(MotionEvent.ACTION_POINTER_UP, 1, 2, 3));
        // Slot 0 is still the lowest free one, so id 4 takes it.
        feed(event(MotionEvent.ACTION_POINTER_DOWN, 1, 2, 4));
        assertEquals(0, tracker.getPointerSlot());
        // Slot 2 is only offered if lifting id 3 freed it.
        feed(event(MotionEvent.ACTION_POINTER_DOWN, 2, 2, 4, 5));
        assertEquals(2, tracker.getPointerSlot());
    }

    @Test
    public void moreThanFourPointersCancel() {
        // Calls handleEvent directly, so the arrays are not filled.
        assertEquals(MotionEvent.ACTION_CANCEL, tracker.handleEvent(event(MotionEvent.ACTION_POINTER_DOWN, 4, 0, 1, 2, 3, 4)));
    }
}
