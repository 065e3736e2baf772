/*
 * Tracks up to four touch pointers from Android MotionEvents by giving each new pointer id a slot
 * in pointerIds, where -1 marks a free slot. handleEvent must run first for each event: it folds
 * pointer down and up into DOWN and UP, stores the event and registers new pointers. fillPositions
 * then reads coordinates per slot and frees slots on UP, and getPointerSlot reports the acting
 * pointer's slot. An event with more than four pointers returns ACTION_CANCEL before pointerCount
 * and pointerId are updated, although event and action already refer to it.
 */
package jp.ralrerel.yushat1;

import android.view.MotionEvent;

class TouchTracker {
    private int[] pointerIds = new int[4];

    private int actionIndex;
    private int pointerId;
    private int pointerCount;
    private int action;

    private MotionEvent event;

    /**
     * If the slot's id is not in the event, this returns 0, so the coordinates fall back to the
     * event's first pointer.
     */
    private int findPointerIndex( int id ) {
        for ( int i = 0; i < this.pointerCount; i++ ) {
            if ( this.event.getPointerId( i ) == this.pointerIds[id] ) {
                return i;
            }
        }
        return 0;
    }

    public int handleEvent( MotionEvent motionEvent ) {
        this.event = motionEvent;
        // This is the index of the pointer behind a POINTER_DOWN or POINTER_UP; it is 0 for plain
        // DOWN, UP and MOVE.
        this.actionIndex = (this.event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        this.action = this.event.getAction() & MotionEvent.ACTION_MASK;

        switch ( this.action ) {
        // Any finger going down or up is reported as a plain DOWN or UP, so callers handle one
        // pair of actions.
        case MotionEvent.ACTION_POINTER_DOWN:
            this.action = MotionEvent.ACTION_DOWN;
            break;

        case MotionEvent.ACTION_POINTER_UP:
            this.action = MotionEvent.ACTION_UP;
            break;

        default:
            break;
        }

        if ( this.event.getPointerCount() > 4 ) {
            return MotionEvent.ACTION_CANCEL;
        }

        this.pointerCount = this.event.getPointerCount();
        // For MOVE, the action index is 0, so this is the first pointer's id.
        this.pointerId = this.event.getPointerId( this.actionIndex );

        // 新しい指なら登録
        if ( this.action == MotionEvent.ACTION_DOWN ) {
            // When all four slots are taken, the new pointer is not registered.
            for ( int i = 0; i < 4; i++ ) {
                if ( this.pointerIds[i] == -1 ) {
                    this.pointerIds[i] = this.pointerId;
                    break;
                }
            }
        }

        return this.action;
    }

    /**
     * x and y are indexed by slot and must hold 4 entries; a free slot's are left as they were.
     * Releasing on UP happens here, so call this after handleEvent for every event.
     */
    public void fillPositions( float[] x, float[] y ) {
        for ( int i = 0; i < 4; i++ ) {
            if ( this.pointerIds[i] == -1 ) {
                continue;
            }
            x[i] = this.event.getX( this.findPointerIndex( i ) );
            y[i] = this.event.getY( this.findPointerIndex( i ) );
        }

        if ( this.action == MotionEvent.ACTION_UP ) {
            for ( int i = 0; i < 4; i++ ) {
                // All slots are searched for the lifted pointer.
                if ( this.pointerIds[i] == this.pointerId ) {
                    this.pointerIds[i] = -1;
                    break;
                }
            }

            // 最後の一本なら残りも全て離す
            if ( this.pointerCount == 1 ) {
                for ( int i = 0; i < 4; i++ ) {
                    this.pointerIds[i] = -1; 
                }
            }
        }
    }

    /**
     * Returns 0 when the id is in no slot, which cannot be told apart from slot 0.
     */
    public int getPointerSlot() {
        for ( int i = 0; i < 4; i++ ) {
            if ( this.pointerId == this.pointerIds[i] ) {
                return i;
            }
        }
        return 0;
    }

    public int getPointerCount() {
        return this.pointerCount;
    }

    public TouchTracker() {
        // All slots start free, marked -1.
        for ( int i = 0; i < 4; i++ ) {
            this.pointerIds[i] = -1;
        }
    }
}
