package jp.ralrerel.yushat1;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class AppHolder extends SurfaceView implements SurfaceHolder.Callback, Runnable
{
 public static Painter engine;
 private int topBarHeight,gold;
 private int phase,cursorIndex3;
 private boolean menuFlag;
 private int fadeTimer,focusIndex;
 private boolean drawn,dirty3,clampEnabled,fadeOut,dirty5,blocked;
 private boolean isGameOver,flagStep5;
 private int activeSide,menuIndex4;
 private byte fillByte;
 private int formatPlayTime;
 private byte difficultyByte;
 private boolean isCompactLayout;
 private int textWidth,itemCount2,cancelState;
 private Sprite bgImage;
 private int enemyCount,cursorY3,currentActor2;
 private boolean cancelRequested,andDrawn,canUseSkill;
 private Sprite andLeft;
 private int defaultValue;
 private boolean battleAuto,fleeing,hasItemMenu;
 private boolean confirmed2;
 private int frameCount2;
 int frame2;
 private Sprite backgroundSprite;
 private boolean isLoaded;
 private int fadeLevel,fadeLevel2,scrollOffset;
 private boolean isRunning,soundOn;
 private int bossPhase;
 private Sprite iconImage;
 private volatile boolean running2;
 private boolean autoPlay;
 private Sprite andType21;
 private int blinkPhase;
 public int screenWidth,screenHeight;
 private boolean isCritical;
 public int flags4;
 private final int[]
  buriTables={2592,0,0,0,49215,49183,64704,32768,510,8191,8191,65472,960,1505,1852,2015};
 private int[] itemKinds=new int[7];
 private int[] partyStats=new int[7];
 final int[] expThresholds={-1,35,100,180,350,1000,2000};
 SoundClip firstOverlay=null;
 private int[] partyX=new int[5],partyY=new int[5];
 private int[][][] cellFlags;
 private Sprite[] andEnemy;
 private int[] groupIds1,enemyDefense;
 private boolean[] eventFlags,flags,actorFlags,areaFlags;
 private int[] counters;
 private int[][] unitStats;
 private long[][] timers2;
 private int[][] unitSlots;
 private int[] itemFlags;
 private long[] timers;
 private int[] actionCodes;
 private final String[] labels5;
 private int[] groupCounts1,cooldownTimers;
 private int[][] statusTimers;
 private int[] defenseCounters;
 private String mapString;
 private int frameCount;
 private int[] curX;
 private int[] curY;
 private int[] costs2;
 private int[] hotspotLayers;
 private int[] bonusValues;
 private int[] unitIds;
 private int[] cellIds2;
 private int[] iconTextHeights;
 private String[] iconTexts;
 private String[] extraTexts;
 private int[] areaIds,eventIds1;
 private long[] cooldowns;
 private int phase2;
 private String[][] textTables;

 private void applyUnitChange(int i,int j)
 {
  int[] is=unitStats[i];
  if(is[54] !=0)
  {
   int k=getLevelHeight(i);
   int[] is2=unitStats[i];
   int l=is2[14];
   int i1=is2[46];
   is[k]=l | i1<<8;
  }
  is=unitStats[i];
  is[55]=is[54];
  is[54]=j; 
  is[49]=0;
  is[50]=0;
  // The old values are packed into the slot before is[54] changes and read back after, so the
  // store must stay first. Low 8 bits hold is[14] and the rest hold is[46]: 14=12 and 46=3 give
  // 780, which reads back as 12 and 3.
  is[56] |= 0x1 << j;
  is[14]=is[getLevelHeight(i)]& 0xff;
  is[46]=is[getLevelHeight(i)]>> 8;
  // A stored level of 0 becomes 1, so recalcUnitStats never receives 0.
  if(is[14]==0)
  {
   is[14]=1;
  }
  recalcUnitStats(i,is[14],false);
 }
 
 private void resetScreen()
 {
  sleepMillis(150L);
  changeOrientation(screenWidth);
  screenHeight=screenWidth;
  if(!dirty5 && !isGameOver)
  {
   isGameOver=true;
  }
  saveConfig();
  frameCount=0;dirty3=true;
 }
 
 private void addEntry(int a,int b,int c,int d,int type,String s)
 {
  int level=type+7;
  {
   costs2[formatPlayTime]=a;
   hotspotLayers[formatPlayTime]=b;
   iconTexts[formatPlayTime]=s;
   extraTexts[formatPlayTime]=null;
   bonusValues[formatPlayTime]=c;
   iconTextHeights[formatPlayTime]= engine.fontHeight();
   unitIds[formatPlayTime]=d;
   // The entry is appended at formatPlayTime and stored under type+7. It is highlighted when the
   // mark at the leader's position has that id.
   cellIds2[formatPlayTime ++] =level;
  }
  
  int i=findMarkAt(curX[0],curY[0],false);
  showEntry(level,i==level);
 }
 
 private void showRecovery(String name,int unitId,int gainedPower)
 {
  int i=unitId-1;
  stopMusic();
  playMusicFor(8);
  
  startDraw();
  clearMessage();
  
  drawMessage(name+"が仲間に加わった！"
    ,false);consumeRedraw();
  sleepFor(7500);
  waitForKey();

  stopMusic();
  playMusicFor(mapStatusToLevel(phase));
  // unitId is 1-based: row unitId-1 is filled, and the count becomes unitId.
  counters[5]=unitId;
  if(gainedPower != -1)
  {
   // -1 leaves the stats unchanged. Otherwise each of slots 18 to 22 packs a value <<8 over power,
   // so power must fit in 8 bits.
   unitStats[i][46]=difficultyByte(0,gainedPower-1);
   int power=gainedPower;
   for(int slot=0;slot<5;slot++)
   {
    unitStats[i][slot+18]
     =difficultyByte(slot+1,power-1)<<8
     |power;
    
   }
   recalcUnitStats(i,power,false);
  }
  
  for(int slot=0;slot<10;slot++)
  {
   // Only the low 12 bits of each slot are used as an actorFlags index.
   actorFlags[unitSlots[i][slot]&0xfff]=true;
  }
  refreshParty();
  placeParty(partyX[0],partyY[0],phase)
   ;
  redrawMap();
 }
 
 private void clearUnit(int unitId)
 {
  unitStats[unitId][47]=0;
  for(int i=0;i<22;i++)
  {
   statusTimers[unitId][i]=0;
  }
  
  defenseCounters[unitId]=0;
  if(bossPhase == unitId)
  {
   bossPhase=-1;cooldownTimers[0]=0;
  }
 }
 
 private void drawJobMenu(int currentUnit,int level,int partySize)
 {
  String[] ss=new String[
   getRowCount(fadeTimer,cursorIndex3)
    ];
  for(int slot=0;slot<getRowCount(
   fadeTimer,cursorIndex3);slot++)
  {
   // Pages hold 5 rows each: fadeTimer 2 shows entries 10 to 14.
   int entry=fadeTimer*5+slot;
   // pad the name with spaces, each counted as 6 wide
   for(int width=measureText(ss[slot]=nameAt(entry,cursorIndex3));width<60;width+=6)
   {
    ss[slot]+=" ";
   }
   ss[slot]+=levelLabel(cursorIndex3,findNthSlot(entry
     ,cursorIndex3) + 17);
  }
  if(countSlots(cursorIndex3)>5)
  {
   soundOn=true;
  }
  drawTextBlock(ss,currentUnit,level,partySize,0x70,getEnabledFlags(),5);
  drawCardBox(0x74,4,0x78,60);
  drawTextLine(
 "転職条件："
    +"\n"+jobNotes[
 findNthSlot(partySize+fadeTimer*5,cursorIndex3)]
    ,0x80,0xc);
  
  drawBook(cursorIndex3,true);
 }
 
 private void showEntry(int level,boolean b)
 {
  int index=findMarkIndex(level);
  // When the id is not found, the entry is only logged and nothing is drawn.
  if(index ==-1)
  {
   Log.i("MyTrace"
    ,"id = "+level+" idiagEntry = "+formatPlayTime);
   return;
  }
  
  drawDialog(iconTexts[index],extraTexts[index],costs2[index]
   ,hotspotLayers[index],bonusValues[index],unitIds[index]
   ,iconTextHeights[index],b);
 }
 
 
 private void drawBackButton()
 {
  runCommand(menuIndex4);
  String s;
  String s1="戻る";
  switch(actionCodes[menuIndex4])
  {
   case 39:
   case 40:
   case 41:
   case 42:
   {
    s="切替";
    break;
   }
   case 45:
   {
    s="整理";
    break;
   }
   default:
   {
    if(isCritical && phase != 22)
    {
     s="状態"; 
     if(menuIndex4!=0)
     {
      s="";
     }
     
     if(menuIndex4==0)
     {
      s1="";
     }
    }
    else
    {
     s="状態";
     if(menuIndex4!=0)
     {
      s="";
     }
     if(menuIndex4 ==0)
     {
      s1="オート";
     }
    }
    break;
   }
  }
  drawLabel(s,s1);
 }
 
 private int pickCard()
 {
  selectCardById(28);
  // This 1000 is taken before the card is read, even on the error path.
  counters[0]-=1000;
  
  int cardData=(
   itemKinds[gold]== 0x4 ?
    itemFlags[ partyStats[gold]]:
     unitSlots[itemKinds[gold]]
      [partyStats[gold]]);
   
  // The kind sits in bits 20 to 27: 0x0300005 gives 3, which indexes skillTimers[2]. Only 1 to 99
  // is accepted without the error message, and the message does not stop execution.
  int kind=(cardData &0xff00000)>>0x14;
  if(kind==0 || 0x64<=kind)
  {
   startDraw();
   logError(
    "Err "+cardData+","+gold+","
   +partyStats[gold]+","+itemKinds[
    gold ] ) ;consumeRedraw();waitForKey();
  }
  kind--;
  int id=(int)(timers[kind] &0xff);
  if(id >=slotCount())
  {
   return cardData;
  }
  // The low byte counts up until it reaches slotCount(), and each write puts 0xb00 above it.
  id++;
  timers[kind]=id|0xb00;
  
  return cardData;
 }

 
 private int computeDamageRoll(int id1,int id2,int baseFactor,boolean a,boolean b)
 {
  int half=id1/2;
  int quarter=id2/4;
  int v=half-quarter;
  if(!b)
  {
   id1=id1*(100-getTotalSize(baseFactor))/100;
  }
  if(a)
  {
   // With a, the value is sum*2 with sum floored at 1, so the minimum is 2. With id1=100 and
   // id2=40, v=40 and sum=50, so v becomes 100.
   int sum=v+quarter;
   v=(sum<=1 ? 1 : sum)*2;
  }
  int result=v+randomBelow3(v/10);
  // id1 matters from here on only as the source of the small fallback roll. The result is never
  // negative.
  if(b)
  {
   if(result<=0)
   {
    id1-=30;
    result=randomBelow2(id1/100+2);
   }
  }
  else if(result<=0)
  {
   id1-=30;
   result=randomBelow2(id1/100+1);
  }
  
  return result<=0?0:result;
 }

 
 private int adjustStat(int id1,int id2,int id3,boolean[] a)
 {
  if(clampEnabled && !
   fadeOut && ! blocked &&
   (flags4&0x400)==0 &&isReady())
  {
   switch(id1)
   {
    case 5:
    case 6:
    {
     a[0]=true;
     return (flags4&0x80)!=0 ? id2-140 : id2;
    }
    case 7:
    case 8:
    case 9:
    case 10:
    {
     a[0]=true;
     return (flags4&0x80)!=0 ? id2+98 : id2;
    }
    case 16:
    case 17:
    case 19:
    case 20:
    {
     a[0]=true;
     return (flags4&0x80)!=0 ? id2+102 : id2;
    }
    default:
    {
     return id2;
    }
   }
  }
  if(topBarHeight>0 && id3<=topBarHeight &&
   (flags4&0x20)==0&&!blocked)
  {
   if(id1==5 || id1==6)
   {
    id2=4;
   }
   else if(id1==13)
   {
    id2=8;
   }
   else if(id1==0x12 || id1==0xe)
   {
    id2=0xba;
   }
   else if(id1== 0x14)
   {
    id2=0x84;
   }
   else  if(7<=id1 && id1<=10)
   {
    id2=getAdjustedValue(id1,id2);
   }
   else  if(21<=id1 && id1<=30)
   {
    id2+=0x40;
   }
   a[0]=true;
  }
  
  if(!isCompactLayout && fadeOut &&
   (flags4& 0x40)!=0)
  {
   if(id1== 5)
   {
    a[0]=true;
    return 0xba;
   }
   if(id1==6)
   {
    a[0]=true;
    return 8;
   }
  }
  return id2;
 }
 
 private int computeHeal(int power,int randArg)
 {
  // Integer division: power 50 with a roll of 10 gives 50*70/100+1 = 36.
  int v=power* (80-randomBelow4(power))/100+1;
  v+=(randomBelow4(randArg*100)-30)
   *3/10 + v*randArg/960;
  return v;
 }
 
 private String buildDetail(int unitId)
 {
  String s=describeStatus(unitId)+"\n";
  s+=buildStatusFlags(unitId)+"\n";
  s+=buildFlagLabel(unitId)+"\n";
  s+=buildDefenseText(unitId)+"\n";
  s+=describeStatus2(unitId);
  return s;
 }
 
 
 private int pickTarget(int hp)
 {
  int best=getItemIds()[0];
  // A later qualifying id replaces an earlier one, so the last match wins. The threshold for hp=30
  // is 50. getItemIds() must return a non-empty array.
  for(int k=1;k<getItemIds().length;k++)
  {
   int id=getItemIds()[k];
   if(computeDamage2(id,0)<hp*5/3
    && rollPercent(80))
   {
    best= id;
   }
  }
  if(rollPercent(33))
  {
   for(int k=0;k<getItemIds().length;k++)
   {
    int id=getItemIds()[k];
    if(computeDamage2(id,0)<hp*5/3
     && !areaFlags[id])
    {
     best=id;
    }
   }
  }
  return best;
 }
 
 private int computeDamageValue(int unitId,int slot,int buff,int damage,int defBonus)
 {
  // With no buff the result is the larger of cellHeight+defBonus and damage.
  if(buff==0)
  {
   return(getCellHeight(unitId,slot)+defBonus>damage)
    ?(getCellHeight(unitId,slot)+defBonus)
    :damage;
  }
  int v=buff-10;
  // Otherwise damage is floored at buff-10, and 55 is added when the cell flag at 12 is positive.
  if(v>damage)
  {
   damage=v;
  }
  if(cellFlags[unitId][slot][12]>0)
  {
   return damage+55;
  }
  else
  {
   return damage;
  }
 }
 
 
 private boolean hasItemOf(int size)
 {
  boolean found=false;
  for(int index=0;index<counters[5];index++)
  {
   // Party rows 0 to counters[5]-1 are scanned first, then row 4 is checked on its own.
   if(countItem(index,size) >0)
   {
    return true;
   }
  }
  
  if(countItem(0x4,size) >0)
  {
   found=true;
  }
  return found;
 }
 
 private boolean isSpecialTurn()
 {
  if(phase2==0x12)
  {
   int k=actionCodes[menuIndex4];
   if(k==0x2b || k==0x2f)
   {
    return true;
   }
   
  }
  return false;
 }
 
 private void checkFlag(int a,int b)
 { 
  if(flags[259])
  {
   startEvent(5);
  }
 }
}
