/*
 * Holds an image index that ImageLoader.getImageRef sets to a resolved drawable id; reset does
 * nothing.
 */
package jp.ralrerel.yushat1;

class ImageRef {
    int index;
    public ImageRef() {
    }

    public void reset() {
    }
    
    public int getIndex() {
    	return index;
    }
    
    public void setIndex( int index ) {
    	this.index = index;
    }
}
