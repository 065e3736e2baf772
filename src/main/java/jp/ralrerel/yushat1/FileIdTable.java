/*
 * Translates asset file names into integer resource ids through a single static lookup,
 * FileIdTable.idOfFile. The lookup compares the whole name, extension included, against a fixed
 * list of string literals in one if/else chain. Names ending in .bin or .mld resolve to R.raw ids,
 * and names ending in .gif resolve to R.drawable ids. The class keeps no state, so calls need no
 * setup and can come in any order. An unrecognised name gives -1 rather than an exception.
 */
package jp.ralrerel.yushat1;

/**
 * The class is abstract and package-private with only a static member, so it is never instantiated
 * and only code in jp.ralrerel.yushat1 can reach it.
 */
abstract class FileIdTable {

    // Maps an asset file name to its resource id, or -1 if the name is unknown.
    public static int idOfFile(String filename) {
        // Each branch uses String.equals, so matching is exact and case-sensitive and must include
        // the extension: "Ken.gif" gives R.drawable.Ken, while "ken.gif" or "Ken" fall through
        // every branch to -1. A null filename throws NullPointerException on this first
        // comparison. The chain is searched top to bottom until the first match, so a name that
        // appeared twice would always take the earlier branch. Where a file name holds a hyphen,
        // the resource field uses an underscore in its place, for example "Ken-i2x.gif" maps to
        // R.drawable.Ken_i2x. Adding an asset means adding both a branch here and the matching
        // resource entry.
        if (filename.equals("CaveArumada.bin"))
            return R.raw.CaveArumada;
        else if (filename.equals("CaveDelgon.bin"))
            return R.raw.CaveDelgon;
        else if (filename.equals("CaveDelgonB2.bin"))
            return R.raw.CaveDelgonB2;
        else if (filename.equals("CaveDelgonB3.bin"))
            return R.raw.CaveDelgonB3;
        else if (filename.equals("CaveFort.bin"))
            return R.raw.CaveFort;
        else if (filename.equals("CaveFortB2.bin"))
            return R.raw.CaveFortB2;
        else if (filename.equals("CaveGaradora.bin"))
            return R.raw.CaveGaradora;
        else if (filename.equals("CaveGaradoraB2.bin"))
            return R.raw.CaveGaradoraB2;
        else if (filename.equals("CaveGelem.bin"))
            return R.raw.CaveGelem;
        else if (filename.equals("CaveGelemB2.bin"))
            return R.raw.CaveGelemB2;
        else if (filename.equals("CaveHono.bin"))
            return R.raw.CaveHono;
        else if (filename.equals("CaveHonoB2.bin"))
            return R.raw.CaveHonoB2;
        else if (filename.equals("CaveHonoB3.bin"))
            return R.raw.CaveHonoB3;
        else if (filename.equals("CaveIce.bin"))
            return R.raw.CaveIce;
        else if (filename.equals("CaveIni.bin"))
            return R.raw.CaveIni;
        else if (filename.equals("CaveKin.bin"))
            return R.raw.CaveKin;
        else if (filename.equals("CaveKinB2.bin"))
            return R.raw.CaveKinB2;
        else if (filename.equals("CaveKinB3.bin"))
            return R.raw.CaveKinB3;
        else if (filename.equals("CaveLast.bin"))
            return R.raw.CaveLast;
        else if (filename.equals("CaveLast2f.bin"))
            return R.raw.CaveLast2f;
        else if (filename.equals("CaveLast3f.bin"))
            return R.raw.CaveLast3f;
        else if (filename.equals("CaveLast4f.bin"))
            return R.raw.CaveLast4f;
        else if (filename.equals("CaveLast5f.bin"))
            return R.raw.CaveLast5f;
        else if (filename.equals("CaveLast6f.bin"))
            return R.raw.CaveLast6f;
        else if (filename.equals("CaveLastB2.bin"))
            return R.raw.CaveLastB2;
        else if (filename.equals("CaveMirezuly.bin"))
            return R.raw.CaveMirezuly;
        else if (filename.equals("CaveMirezulyB2.bin"))
            return R.raw.CaveMirezulyB2;
        else if (filename.equals("CaveMirezulyB3.bin"))
            return R.raw.CaveMirezulyB3;
        else if (filename.equals("CaveRama.bin"))
            return R.raw.CaveRama;
        else if (filename.equals("CaveRamaB2.bin"))
            return R.raw.CaveRamaB2;
        else if (filename.equals("CaveRenraku.bin"))
            return R.raw.CaveRenraku;
        else if (filename.equals("CaveRoppu.bin"))
            return R.raw.CaveRoppu;
        else if (filename.equals("CaveRoppuB2.bin"))
            return R.raw.CaveRoppuB2;
        else if (filename.equals("CaveRoppuB3.bin"))
            return R.raw.CaveRoppuB3;
        else if (filename.equals("CaveRoya.bin"))
            return R.raw.CaveRoya;
        else if (filename.equals("CaveSamaranka.bin"))
            return R.raw.CaveSamaranka;
        else if (filename.equals("CaveSamarankaB2.bin"))
            return R.raw.CaveSamarankaB2;
        else if (filename.equals("CaveSamarankaB3.bin"))
            return R.raw.CaveSamarankaB3;
        else if (filename.equals("CaveSeijaku.bin"))
            return R.raw.CaveSeijaku;
        else if (filename.equals("CaveSeijaku2.bin"))
            return R.raw.CaveSeijaku2;
        else if (filename.equals("CaveSeijakuB2.bin"))
            return R.raw.CaveSeijakuB2;
        else if (filename.equals("CaveSeijakuP.bin"))
            return R.raw.CaveSeijakuP;
        else if (filename.equals("CaveSub.bin"))
            return R.raw.CaveSub;
        else if (filename.equals("CaveUmi.bin"))
            return R.raw.CaveUmi;
        else if (filename.equals("CaveUmiB10.bin"))
            return R.raw.CaveUmiB10;
        else if (filename.equals("CaveUmiB2.bin"))
            return R.raw.CaveUmiB2;
        else if (filename.equals("CharChip.gif"))
            return R.drawable.CharChip;
        else if (filename.equals("Chiten.gif"))
            return R.drawable.Chiten;
        else if (filename.equals("ChitenS.gif"))
            return R.drawable.ChitenS;
        else if (filename.equals("DoguName.bin"))
            return R.raw.DoguName;
        else if (filename.equals("DoguParam.bin"))
            return R.raw.DoguParam;
        else if (filename.equals("DownArrow.gif"))
            return R.drawable.DownArrow;
        else if (filename.equals("Effect.gif"))
            return R.drawable.Effect;
        else if (filename.equals("Face.gif"))
            return R.drawable.Face;
        else if (filename.equals("HokoraArumada.bin"))
            return R.raw.HokoraArumada;
        else if (filename.equals("HokoraBolt.bin"))
            return R.raw.HokoraBolt;
        else if (filename.equals("HokoraDeln.bin"))
            return R.raw.HokoraDeln;
        else if (filename.equals("HokoraDels.bin"))
            return R.raw.HokoraDels;
        else if (filename.equals("HokoraFort.bin"))
            return R.raw.HokoraFort;
        else if (filename.equals("HokoraFunaGaran.bin"))
            return R.raw.HokoraFunaGaran;
        else if (filename.equals("HokoraFunaHorun.bin"))
            return R.raw.HokoraFunaHorun;
        else if (filename.equals("HokoraFunaIni.bin"))
            return R.raw.HokoraFunaIni;
        else if (filename.equals("HokoraGaradora.bin"))
            return R.raw.HokoraGaradora;
        else if (filename.equals("HokoraGaradoraT.bin"))
            return R.raw.HokoraGaradoraT;
        else if (filename.equals("HokoraHikatsue.bin"))
            return R.raw.HokoraHikatsue;
        else if (filename.equals("HokoraHolmly.bin"))
            return R.raw.HokoraHolmly;
        else if (filename.equals("HokoraKozui.bin"))
            return R.raw.HokoraKozui;
        else if (filename.equals("HokoraNorth.bin"))
            return R.raw.HokoraNorth;
        else if (filename.equals("HokoraRoglems.bin"))
            return R.raw.HokoraRoglems;
        else if (filename.equals("HokoraRoppu.bin"))
            return R.raw.HokoraRoppu;
        else if (filename.equals("HokoraRoppuS.bin"))
            return R.raw.HokoraRoppuS;
        else if (filename.equals("HokoraRuto.bin"))
            return R.raw.HokoraRuto;
        else if (filename.equals("HokoraSabaku.bin"))
            return R.raw.HokoraSabaku;
        else if (filename.equals("HokoraSamarankaJ.bin"))
            return R.raw.HokoraSamarankaJ;
        else if (filename.equals("HokoraSamarankaN.bin"))
            return R.raw.HokoraSamarankaN;
        else if (filename.equals("HokoraSamarankaS.bin"))
            return R.raw.HokoraSamarankaS;
        else if (filename.equals("HokoraSanshu.bin"))
            return R.raw.HokoraSanshu;
        else if (filename.equals("HokoraSeikenja.bin"))
            return R.raw.HokoraSeikenja;
        else if (filename.equals("HokoraSuimon.bin"))
            return R.raw.HokoraSuimon;
        else if (filename.equals("HokoraTsuioku.bin"))
            return R.raw.HokoraTsuioku;
        else if (filename.equals("HokoraTsuwamono.bin"))
            return R.raw.HokoraTsuwamono;
        else if (filename.equals("HokoraZeuda.bin"))
            return R.raw.HokoraZeuda;
        else if (filename.equals("Icon48.gif"))
            return R.drawable.Icon48;
        else if (filename.equals("Kaiwa.bin"))
            return R.raw.Kaiwa;
        else if (filename.equals("KBoss.mld"))
            return R.raw.KBoss;
        else if (filename.equals("KDeai.mld"))
            return R.raw.KDeai;
        else if (filename.equals("KDokutsu.mld"))
            return R.raw.KDokutsu;
        else if (filename.equals("Ken.gif"))
            return R.drawable.Ken;
        else if (filename.equals("Kenshis.gif"))
            return R.drawable.Kenshis;
        else if (filename.equals("KHokora.mld"))
            return R.raw.KHokora;
        else if (filename.equals("KLevel.mld"))
            return R.raw.KLevel;
        else if (filename.equals("KMain.mld"))
            return R.raw.KMain;
        else if (filename.equals("KSend.mld"))
            return R.raw.KSend;
        else if (filename.equals("KSento.mld"))
            return R.raw.KSento;
        else if (filename.equals("KShiro.mld"))
            return R.raw.KShiro;
        else if (filename.equals("KSHit.mld"))
            return R.raw.KSHit;
        else if (filename.equals("KSKey.mld"))
            return R.raw.KSKey;
        else if (filename.equals("KSMaho.mld"))
            return R.raw.KSMaho;
        else if (filename.equals("KTower.mld"))
            return R.raw.KTower;
        else if (filename.equals("KTown.mld"))
            return R.raw.KTown;
        else if (filename.equals("KUmi.mld"))
            return R.raw.KUmi;
        else if (filename.equals("MahoName.bin"))
            return R.raw.MahoName;
        else if (filename.equals("MahoParam.bin"))
            return R.raw.MahoParam;
        else if (filename.equals("Main.bin"))
            return R.raw.Main;
        else if (filename.equals("MapChip1.gif"))
            return R.drawable.MapChip1;
        else if (filename.equals("MapChip2.gif"))
            return R.drawable.MapChip2;
        else if (filename.equals("MapMain.gif"))
            return R.drawable.MapMain;
        else if (filename.equals("MapName.bin"))
            return R.raw.MapName;
        else if (filename.equals("MapParam.bin"))
            return R.raw.MapParam;
        else if (filename.equals("MapTrans.bin"))
            return R.raw.MapTrans;
        else if (filename.equals("MenuArrow.gif"))
            return R.drawable.MenuArrow;
        else if (filename.equals("MyChar.gif"))
            return R.drawable.MyChar;
        else if (filename.equals("None.bin"))
            return R.raw.None;
        else if (filename.equals("NoriChar.gif"))
            return R.drawable.NoriChar;
        else if (filename.equals("PlayerParam.bin"))
            return R.raw.PlayerParam;
        else if (filename.equals("RightArrow.gif"))
            return R.drawable.RightArrow;
        else if (filename.equals("RyuChar.gif"))
            return R.drawable.RyuChar;
        else if (filename.equals("RyuKage.gif"))
            return R.drawable.RyuKage;
        else if (filename.equals("SentoGreen.gif"))
            return R.drawable.SentoGreen;
        else if (filename.equals("SentoHono.gif"))
            return R.drawable.SentoHono;
        else if (filename.equals("SentoKHage.gif"))
            return R.drawable.SentoKHage;
        else if (filename.equals("SentoKori.gif"))
            return R.drawable.SentoKori;
        else if (filename.equals("SentoMain.gif"))
            return R.drawable.SentoMain;
        else if (filename.equals("SentoMori.gif"))
            return R.drawable.SentoMori;
        else if (filename.equals("SentoSabaku.gif"))
            return R.drawable.SentoSabaku;
        else if (filename.equals("SentoSea.gif"))
            return R.drawable.SentoSea;
        else if (filename.equals("SentoTile.gif"))
            return R.drawable.SentoTile;
        else if (filename.equals("SentoTower.gif"))
            return R.drawable.SentoTower;
        else if (filename.equals("SentoTsuchi.gif"))
            return R.drawable.SentoTsuchi;
        else if (filename.equals("SentoYama.gif"))
            return R.drawable.SentoYama;
        else if (filename.equals("SentoYuki.gif"))
            return R.drawable.SentoYuki;
        else if (filename.equals("ShiroDelgon.bin"))
            return R.raw.ShiroDelgon;
        else if (filename.equals("ShiroDelgon2f.bin"))
            return R.raw.ShiroDelgon2f;
        else if (filename.equals("ShiroDelgon3f.bin"))
            return R.raw.ShiroDelgon3f;
        else if (filename.equals("ShiroGaradora.bin"))
            return R.raw.ShiroGaradora;
        else if (filename.equals("ShiroGaradora2f.bin"))
            return R.raw.ShiroGaradora2f;
        else if (filename.equals("ShiroSamaranka.bin"))
            return R.raw.ShiroSamaranka;
        else if (filename.equals("ShiroSamarankaB1.bin"))
            return R.raw.ShiroSamarankaB1;
        else if (filename.equals("ShiroZeuda.bin"))
            return R.raw.ShiroZeuda;
        else if (filename.equals("ShiroZeuda2f.bin"))
            return R.raw.ShiroZeuda2f;
        else if (filename.equals("ShopParam.bin"))
            return R.raw.ShopParam;
        else if (filename.equals("Slash.gif"))
            return R.drawable.Slash;
        else if (filename.equals("Sub.bin"))
            return R.raw.Sub;
        else if (filename.equals("TekiAnko.gif"))
            return R.drawable.TekiAnko;
        else if (filename.equals("TekiBird.gif"))
            return R.drawable.TekiBird;
        else if (filename.equals("TekiBook.gif"))
            return R.drawable.TekiBook;
        else if (filename.equals("TekiBoss.gif"))
            return R.drawable.TekiBoss;
        else if (filename.equals("TekiButa.gif"))
            return R.drawable.TekiButa;
        else if (filename.equals("TekiCoin.gif"))
            return R.drawable.TekiCoin;
        else if (filename.equals("TekiDragon.gif"))
            return R.drawable.TekiDragon;
        else if (filename.equals("TekiEriel.gif"))
            return R.drawable.TekiEriel;
        else if (filename.equals("TekiEye.gif"))
            return R.drawable.TekiEye;
        else if (filename.equals("TekiFire.gif"))
            return R.drawable.TekiFire;
        else if (filename.equals("TekiFish.gif"))
            return R.drawable.TekiFish;
        else if (filename.equals("TekiFuyu.gif"))
            return R.drawable.TekiFuyu;
        else if (filename.equals("TekiGoast.gif"))
            return R.drawable.TekiGoast;
        else if (filename.equals("TekiGoei.gif"))
            return R.drawable.TekiGoei;
        else if (filename.equals("TekiHachi.gif"))
            return R.drawable.TekiHachi;
        else if (filename.equals("TekiHana.gif"))
            return R.drawable.TekiHana;
        else if (filename.equals("TekiHermit.gif"))
            return R.drawable.TekiHermit;
        else if (filename.equals("TekiIka.gif"))
            return R.drawable.TekiIka;
        else if (filename.equals("TekiIsogin2.gif"))
            return R.drawable.TekiIsogin2;
        else if (filename.equals("TekiJigen.gif"))
            return R.drawable.TekiJigen;
        else if (filename.equals("TekiJmaji.gif"))
            return R.drawable.TekiJmaji;
        else if (filename.equals("TekiKaizoku.gif"))
            return R.drawable.TekiKaizoku;
        else if (filename.equals("TekiKame.gif"))
            return R.drawable.TekiKame;
        else if (filename.equals("TekiKishi.gif"))
            return R.drawable.TekiKishi;
        else if (filename.equals("TekiKslime.gif"))
            return R.drawable.TekiKslime;
        else if (filename.equals("TekiKurage.gif"))
            return R.drawable.TekiKurage;
        else if (filename.equals("TekiKuwa.gif"))
            return R.drawable.TekiKuwa;
        else if (filename.equals("TekiLastT1.gif"))
            return R.drawable.TekiLastT1;
        else if (filename.equals("TekiMaju.gif"))
            return R.drawable.TekiMaju;
        else if (filename.equals("TekiMask.gif"))
            return R.drawable.TekiMask;
        else if (filename.equals("TekiMedama.gif"))
            return R.drawable.TekiMedama;
        else if (filename.equals("TekiMikani.gif"))
            return R.drawable.TekiMikani;
        else if (filename.equals("TekiMukade.gif"))
            return R.drawable.TekiMukade;
        else if (filename.equals("TekiName.bin"))
            return R.raw.TekiName;
        else if (filename.equals("TekiNingo.gif"))
            return R.drawable.TekiNingo;
        else if (filename.equals("TekiOtama.gif"))
            return R.drawable.TekiOtama;
        else if (filename.equals("TekiParam.bin"))
            return R.raw.TekiParam;
        else if (filename.equals("TekiSaboten.gif"))
            return R.drawable.TekiSaboten;
        else if (filename.equals("TekiSatan.gif"))
            return R.drawable.TekiSatan;
        else if (filename.equals("TekiScorp.gif"))
            return R.drawable.TekiScorp;
        else if (filename.equals("TekiSman.gif"))
            return R.drawable.TekiSman;
        else if (filename.equals("TekiSoutou.gif"))
            return R.drawable.TekiSoutou;
        else if (filename.equals("TekiSraim.gif"))
            return R.drawable.TekiSraim;
        else if (filename.equals("TekiSuiryu.gif"))
            return R.drawable.TekiSuiryu;
        else if (filename.equals("TekiSuisho.gif"))
            return R.drawable.TekiSuisho;
        else if (filename.equals("TekiTate.gif"))
            return R.drawable.TekiTate;
        else if (filename.equals("TekiTento.gif"))
            return R.drawable.TekiTento;
        else if (filename.equals("TekiTokage.gif"))
            return R.drawable.TekiTokage;
        else if (filename.equals("TekiTorol.gif"))
            return R.drawable.TekiTorol;
        else if (filename.equals("TekiUo.gif"))
            return R.drawable.TekiUo;
        else if (filename.equals("TekiUshi.gif"))
            return R.drawable.TekiUshi;
        else if (filename.equals("TekiWakame.gif"))
            return R.drawable.TekiWakame;
        else if (filename.equals("TekiWood.gif"))
            return R.drawable.TekiWood;
        else if (filename.equals("Test.bin"))
            return R.raw.Test;
        else if (filename.equals("TowerHorun.bin"))
            return R.raw.TowerHorun;
        else if (filename.equals("TowerHorun2f.bin"))
            return R.raw.TowerHorun2f;
        else if (filename.equals("TowerHorun3f.bin"))
            return R.raw.TowerHorun3f;
        else if (filename.equals("TowerSamarankaT.bin"))
            return R.raw.TowerSamarankaT;
        else if (filename.equals("TowerSamarankaT2f.bin"))
            return R.raw.TowerSamarankaT2f;
        else if (filename.equals("TowerSamarankaT3f.bin"))
            return R.raw.TowerSamarankaT3f;
        else if (filename.equals("TowerSamarankaTB1.bin"))
            return R.raw.TowerSamarankaTB1;
        else if (filename.equals("TowerSamarankaTB2.bin"))
            return R.raw.TowerSamarankaTB2;
        else if (filename.equals("TowerTwin.bin"))
            return R.raw.TowerTwin;
        else if (filename.equals("TowerTwin2f.bin"))
            return R.raw.TowerTwin2f;
        else if (filename.equals("TowerTwin3f.bin"))
            return R.raw.TowerTwin3f;
        else if (filename.equals("TowerTwin4f.bin"))
            return R.raw.TowerTwin4f;
        else if (filename.equals("TowerTwin5f.bin"))
            return R.raw.TowerTwin5f;
        else if (filename.equals("TowerZeuda.bin"))
            return R.raw.TowerZeuda;
        else if (filename.equals("TowerZeuda2f.bin"))
            return R.raw.TowerZeuda2f;
        else if (filename.equals("TowerZeuda3f.bin"))
            return R.raw.TowerZeuda3f;
        else if (filename.equals("TownArumada.bin"))
            return R.raw.TownArumada;
        else if (filename.equals("TownBolt.bin"))
            return R.raw.TownBolt;
        else if (filename.equals("TownFort.bin"))
            return R.raw.TownFort;
        else if (filename.equals("TownGelem.bin"))
            return R.raw.TownGelem;
        else if (filename.equals("TownHolmly.bin"))
            return R.raw.TownHolmly;
        else if (filename.equals("TownHorun.bin"))
            return R.raw.TownHorun;
        else if (filename.equals("TownIzuly.bin"))
            return R.raw.TownIzuly;
        else if (filename.equals("TownIzulyB1.bin"))
            return R.raw.TownIzulyB1;
        else if (filename.equals("TownIzulyT.bin"))
            return R.raw.TownIzulyT;
        else if (filename.equals("TownKaserel.bin"))
            return R.raw.TownKaserel;
        else if (filename.equals("TownLogrem.bin"))
            return R.raw.TownLogrem;
        else if (filename.equals("TownMirezuly.bin"))
            return R.raw.TownMirezuly;
        else if (filename.equals("TownRama.bin"))
            return R.raw.TownRama;
        else if (filename.equals("TownRamaB2.bin"))
            return R.raw.TownRamaB2;
        else if (filename.equals("TownRoppu.bin"))
            return R.raw.TownRoppu;
        else if (filename.equals("TownRuto.bin"))
            return R.raw.TownRuto;
        else if (filename.equals("TownSamaranka.bin"))
            return R.raw.TownSamaranka;
        else if (filename.equals("TownSamaranka2f.bin"))
            return R.raw.TownSamaranka2f;
        else if (filename.equals("TownSeijaku.bin"))
            return R.raw.TownSeijaku;
        else if (filename.equals("TownTsuioku.bin"))
            return R.raw.TownTsuioku;
        else if (filename.equals("Chiten-i2x.gif"))
            return R.drawable.Chiten_i2x;
        else if (filename.equals("ChitenS-i2x.gif"))
            return R.drawable.ChitenS_i2x;
        else if (filename.equals("Ken-i2x.gif"))
            return R.drawable.Ken_i2x;
        else if (filename.equals("TekiSraim-i2x.gif"))
            return R.drawable.TekiSraim_i2x;
        // The method reaches this line only when no literal matched. -1 is the one result that is
        // not a resource id, so a caller has to test for it before using the value in a resource
        // lookup.
        return -1;
    }
}
