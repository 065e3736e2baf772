/*
 * Maps an image file name to a drawable resource id. A fixed set of names is matched exactly
 * against DrawableIds constants, and any other name is passed on to FileIdTable.idOfFile.
 * ImageLoader treats a result of -1 as meaning the name has no resource.
 */
package jp.ralrerel.yushat1;

abstract class ImageIdMap {
	/**
	 * The name must not be null, because name.equals is called on it first. Matching is exact and
	 * case-sensitive.
	 */
	public static int resolveId(String name) {
        // Most entries carry the "-i2x" suffix that ImageLoader.loadImage adds. For example,
        // "AndUp.png" becomes "AndUp-i2x.png" there and matches drawableAndUp here; "AndBase.png",
        // "AndYBase1.png" and "AndYBase2.png" match only under their plain names.
        if ( name.equals( "AndBase.png" ) ) {                   return DrawableIds.drawableAndBase;
    	} else if ( name.equals( "AndYBase1.png" ) ) {          return DrawableIds.drawableAndYBase1;
        } else if ( name.equals( "AndYBase2.png" ) ) {          return DrawableIds.drawableAndYBase2;
        } else if ( name.equals( "AndMGames-i2x.png" ) ) {      return DrawableIds.drawableAndMGames;
        } else if ( name.equals( "AndPlane-i2x.png" ) ) {       return DrawableIds.drawableAndPlane;
        } else if ( name.equals( "AndSplash-i2x.png" ) ) {      return DrawableIds.drawableAndSplash;
        } else if ( name.equals( "AndUp-i2x.png" ) ) {          return DrawableIds.drawableAndUp;
        } else if ( name.equals( "AndDown-i2x.png" ) ) {        return DrawableIds.drawableAndDown;
        } else if ( name.equals( "AndLeft-i2x.png" ) ) {        return DrawableIds.drawableAndLeft;
        } else if ( name.equals( "AndRight-i2x.png" ) ) {       return DrawableIds.drawableAndRight;
        } else if ( name.equals( "AndLabel2-i2x.png" ) ) {      return DrawableIds.drawableAndLabel2;
        } else if ( name.equals( "AndLabel3-i2x.png" ) ) {      return DrawableIds.drawableAndLabel3;
        } else if ( name.equals( "AndLabel4-i2x.png" ) ) {      return DrawableIds.drawableAndLabel4;
        } else if ( name.equals( "AndEnter-i2x.png" ) ) {       return DrawableIds.drawableAndEnter;
        } else if ( name.equals( "AndYUp-i2x.png" ) ) {         return DrawableIds.drawableAndYUp;
        } else if ( name.equals( "AndYDown-i2x.png" ) ) {       return DrawableIds.drawableAndYDown;
        } else if ( name.equals( "AndYLeft-i2x.png" ) ) {       return DrawableIds.drawableAndYLeft;
        } else if ( name.equals( "AndYRight-i2x.png" ) ) {      return DrawableIds.drawableAndYRight;
        } else if ( name.equals( "AndYLabel2-i2x.png" ) ) {     return DrawableIds.drawableAndYLabel2;
        } else if ( name.equals( "AndYEnter-i2x.png" ) ) {      return DrawableIds.drawableAndYEnter;
        } else if ( name.equals( "AndYMini-i2x.png" ) ) {       return DrawableIds.drawableAndYMini;
        } else if ( name.equals( "AndType21-i2x.png" ) ) {      return DrawableIds.drawableAndType21;
        } else if ( name.equals( "AndType22-i2x.png" ) ) {      return DrawableIds.drawableAndType22;
        } else if ( name.equals( "AndType23-i2x.png" ) ) {      return DrawableIds.drawableAndType23;
        }

        // Only names not in the list above reach this lookup, so its result, including any
        // not-found value, is returned unchanged.
        return FileIdTable.idOfFile(name);
	}
}
