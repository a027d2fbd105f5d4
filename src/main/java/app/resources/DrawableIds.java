/*
 * Holds a table of int identifiers for drawables as public static fields. The first block assigns
 * literal numbers in four tiers per letter, named base, Zero, One and Two. The second block copies
 * values from R.drawable members when the class initializes. There are no methods, so callers
 * simply read a field. Because none of the fields is final, each read happens at runtime and
 * reflects any later assignment, not a number compiled into the caller.
 */
package app.resources;

/**
 * Abstract with no abstract members, so it is never instantiated and only holds the static fields.
 */
public abstract class DrawableIds {
  /**
   * Each tier rises in declaration order, with the lower-case letters first, and the tiers never
   * overlap. Every base value is below every Zero, every Zero is below every One, and every One is
   * below every Two. At the boundaries the values touch: drawableZ at 2131165477 is followed by
   * drawableLowerAZero at 2131165478.
   */
  public static int drawableA = 2131165444;
  /**
   * The Zero tier runs from drawableLowerAZero at 2131165478 to drawableZZero at 2131165536. The
   * One tier starts right after, with drawableLowerAOne at 2131165537.
   */
  public static int drawableAZero = 2131165508;
  /**
   * The offsets between tiers are not constant, so a One value cannot be derived from its Zero
   * value. drawableAOne minus drawableAZero is 2131165566 minus 2131165508, which is 58.
   * drawableDOne minus drawableDZero is 2131165570 minus 2131165511, which is 59.
   */
  public static int drawableAOne = 2131165566;
  /**
   * The Two tier begins with drawableLowerATwo at 2131165593, one above drawableZOne at
   * 2131165592. It ends with drawableXTwo at 2131165658, the largest literal in the class.
   */
  public static int drawableATwo = 2131165631;
  public static int drawableB = 2131165445;
  public static int drawableBZero = 2131165509;
  public static int drawableBOne = 2131165567;
  public static int drawableBTwo = 2131165632;
  public static int drawableC = 2131165446;
  public static int drawableCZero = 2131165510;
  public static int drawableCOne = 2131165568;
  public static int drawableCTwo = 2131165633;
  public static int drawableD = 2131165447;
  public static int drawableDZero = 2131165511;
  public static int drawableDOne = 2131165570;
  public static int drawableDTwo = 2131165634;
  public static int drawableE = 2131165449;
  public static int drawableEZero = 2131165512;
  public static int drawableEOne = 2131165571;
  public static int drawableETwo = 2131165635;
  public static int drawableF = 2131165450;
  public static int drawableFZero = 2131165513;
  public static int drawableFOne = 2131165572;
  public static int drawableFTwo = 2131165637;
  public static int drawableG = 2131165451;
  public static int drawableGZero = 2131165514;
  public static int drawableGOne = 2131165573;
  public static int drawableGTwo = 2131165638;
  public static int drawableH = 2131165456;
  public static int drawableHZero = 2131165515;
  public static int drawableHOne = 2131165574;
  public static int drawableHTwo = 2131165639;
  public static int drawableI = 2131165457;
  public static int drawableIZero = 2131165516;
  public static int drawableIOne = 2131165575;
  public static int drawableITwo = 2131165640;
  public static int drawableJ = 2131165458;
  public static int drawableJZero = 2131165519;
  public static int drawableJOne = 2131165576;
  public static int drawableJTwo = 2131165641;
  public static int drawableK = 2131165459;
  public static int drawableKZero = 2131165520;
  public static int drawableKOne = 2131165577;
  public static int drawableKTwo = 2131165642;
  public static int drawableL = 2131165460;
  public static int drawableLZero = 2131165521;
  public static int drawableLOne = 2131165578;
  public static int drawableLTwo = 2131165643;
  public static int drawableM = 2131165461;
  public static int drawableMZero = 2131165522;
  public static int drawableMOne = 2131165579;
  public static int drawableMTwo = 2131165644;
  public static int drawableN = 2131165462;
  public static int drawableNZero = 2131165523;
  public static int drawableNOne = 2131165580;
  public static int drawableNTwo = 2131165645;
  public static int drawableO = 2131165463;
  public static int drawableOZero = 2131165524;
  public static int drawableOOne = 2131165581;
  public static int drawableOTwo = 2131165647;
  public static int drawableP = 2131165464;
  public static int drawablePZero = 2131165525;
  public static int drawablePOne = 2131165582;
  public static int drawablePTwo = 2131165648;
  public static int drawableQ = 2131165466;
  public static int drawableQZero = 2131165526;
  public static int drawableQOne = 2131165583;
  public static int drawableQTwo = 2131165649;
  public static int drawableR = 2131165467;
  public static int drawableRZero = 2131165527;
  public static int drawableROne = 2131165584;
  public static int drawableRTwo = 2131165650;
  public static int drawableS = 2131165468;
  public static int drawableSZero = 2131165529;
  public static int drawableSOne = 2131165585;
  public static int drawableSTwo = 2131165651;
  public static int drawableT = 2131165470;
  public static int drawableTZero = 2131165530;
  public static int drawableTOne = 2131165586;
  public static int drawableTTwo = 2131165652;
  public static int drawableU = 2131165471;
  public static int drawableUZero = 2131165531;
  public static int drawableUOne = 2131165587;
  public static int drawableUTwo = 2131165653;
  public static int drawableV = 2131165472;
  public static int drawableVZero = 2131165532;
  public static int drawableVOne = 2131165588;
  public static int drawableVTwo = 2131165654;
  public static int drawableW = 2131165473;
  public static int drawableWZero = 2131165533;
  public static int drawableWOne = 2131165589;
  public static int drawableWTwo = 2131165657;
  public static int drawableX = 2131165475;
  public static int drawableXZero = 2131165534;
  public static int drawableXOne = 2131165590;
  public static int drawableXTwo = 2131165658;
  /**
   * Y and Z have base, Zero and One fields but no Two field, so the upper-case Two tier stops at
   * X. Selecting a Two entry by letter finds none for these two.
   */
  public static int drawableY = 2131165476;
  public static int drawableYZero = 2131165535;
  public static int drawableYOne = 2131165591;
  public static int drawableZ = 2131165477;
  public static int drawableZZero = 2131165536;
  public static int drawableZOne = 2131165592;
  /**
   * The lower-case base values start well below the rest, with wide gaps. drawableLowerA is
   * 2131165326, drawableLowerB is 2131165335 and drawableLowerC is 2131165349, then drawableLowerD
   * jumps to 2131165416. From there the gaps are one to three, up to drawableLowerZ at 2131165443,
   * just below drawableA at 2131165444.
   */
  public static int drawableLowerA = 2131165326;
  /**
   * Consecutive letters can be more than one apart even inside a tier: drawableLowerAZero is
   * 2131165478 but drawableLowerBZero is 2131165480.
   */
  public static int drawableLowerAZero = 2131165478;
  public static int drawableLowerAOne = 2131165537;
  public static int drawableLowerATwo = 2131165593;
  public static int drawableLowerB = 2131165335;
  public static int drawableLowerBZero = 2131165480;
  public static int drawableLowerBOne = 2131165538;
  public static int drawableLowerBTwo = 2131165595;
  public static int drawableLowerC = 2131165349;
  public static int drawableLowerCZero = 2131165483;
  public static int drawableLowerCOne = 2131165539;
  public static int drawableLowerCTwo = 2131165596;
  public static int drawableLowerD = 2131165416;
  public static int drawableLowerDZero = 2131165484;
  public static int drawableLowerDOne = 2131165541;
  public static int drawableLowerDTwo = 2131165598;
  public static int drawableLowerE = 2131165417;
  public static int drawableLowerEZero = 2131165485;
  public static int drawableLowerEOne = 2131165542;
  public static int drawableLowerETwo = 2131165599;
  public static int drawableLowerF = 2131165418;
  public static int drawableLowerFZero = 2131165486;
  public static int drawableLowerFOne = 2131165543;
  public static int drawableLowerFTwo = 2131165600;
  public static int drawableLowerG = 2131165419;
  public static int drawableLowerGZero = 2131165487;
  public static int drawableLowerGOne = 2131165544;
  public static int drawableLowerGTwo = 2131165601;
  public static int drawableLowerH = 2131165420;
  public static int drawableLowerHZero = 2131165488;
  public static int drawableLowerHOne = 2131165545;
  public static int drawableLowerHTwo = 2131165602;
  public static int drawableLowerI = 2131165421;
  public static int drawableLowerIZero = 2131165489;
  public static int drawableLowerIOne = 2131165546;
  public static int drawableLowerITwo = 2131165604;
  public static int drawableLowerJ = 2131165422;
  public static int drawableLowerJZero = 2131165490;
  public static int drawableLowerJOne = 2131165547;
  public static int drawableLowerJTwo = 2131165605;
  public static int drawableLowerK = 2131165425;
  public static int drawableLowerKZero = 2131165491;
  public static int drawableLowerKOne = 2131165548;
  public static int drawableLowerKTwo = 2131165607;
  public static int drawableLowerL = 2131165427;
  public static int drawableLowerLZero = 2131165493;
  public static int drawableLowerLOne = 2131165549;
  public static int drawableLowerLTwo = 2131165608;
  public static int drawableLowerM = 2131165428;
  public static int drawableLowerMZero = 2131165494;
  public static int drawableLowerMOne = 2131165550;
  public static int drawableLowerMTwo = 2131165609;
  public static int drawableLowerN = 2131165429;
  public static int drawableLowerNZero = 2131165495;
  public static int drawableLowerNOne = 2131165551;
  public static int drawableLowerNTwo = 2131165610;
  public static int drawableLowerO = 2131165430;
  public static int drawableLowerOZero = 2131165496;
  public static int drawableLowerOOne = 2131165552;
  public static int drawableLowerOTwo = 2131165611;
  public static int drawableLowerP = 2131165431;
  public static int drawableLowerPZero = 2131165497;
  public static int drawableLowerPOne = 2131165553;
  public static int drawableLowerPTwo = 2131165613;
  public static int drawableLowerQ = 2131165432;
  public static int drawableLowerQZero = 2131165498;
  public static int drawableLowerQOne = 2131165554;
  public static int drawableLowerQTwo = 2131165616;
  public static int drawableLowerR = 2131165433;
  public static int drawableLowerRZero = 2131165499;
  public static int drawableLowerROne = 2131165555;
  public static int drawableLowerRTwo = 2131165617;
  public static int drawableLowerS = 2131165436;
  public static int drawableLowerSZero = 2131165500;
  public static int drawableLowerSOne = 2131165557;
  public static int drawableLowerSTwo = 2131165618;
  public static int drawableLowerT = 2131165437;
  public static int drawableLowerTZero = 2131165501;
  public static int drawableLowerTOne = 2131165558;
  public static int drawableLowerTTwo = 2131165619;
  public static int drawableLowerU = 2131165438;
  public static int drawableLowerUZero = 2131165502;
  public static int drawableLowerUOne = 2131165559;
  public static int drawableLowerUTwo = 2131165621;
  public static int drawableLowerV = 2131165439;
  public static int drawableLowerVZero = 2131165503;
  public static int drawableLowerVOne = 2131165560;
  public static int drawableLowerVTwo = 2131165622;
  public static int drawableLowerW = 2131165440;
  public static int drawableLowerWZero = 2131165504;
  public static int drawableLowerWOne = 2131165562;
  public static int drawableLowerWTwo = 2131165625;
  public static int drawableLowerX = 2131165441;
  public static int drawableLowerXZero = 2131165505;
  public static int drawableLowerXOne = 2131165563;
  public static int drawableLowerXTwo = 2131165626;
  public static int drawableLowerY = 2131165442;
  public static int drawableLowerYZero = 2131165506;
  public static int drawableLowerYOne = 2131165564;
  public static int drawableLowerYTwo = 2131165629;
  public static int drawableLowerZ = 2131165443;
  public static int drawableLowerZZero = 2131165507;
  public static int drawableLowerZOne = 2131165565;
  /**
   * drawableLowerZTwo at 2131165630 is one below drawableATwo at 2131165631. So the lower-case Two
   * values lead straight into the upper-case ones declared near the top.
   */
  public static int drawableLowerZTwo = 2131165630;
  /**
   * From here on each field takes its value from an R.drawable member during class initialization,
   * after every literal above has been assigned. Most field names are camelCase forms of
   * snake_case resource names: actionTypeOneIcon reads R.drawable.action_type_one_icon.
   */
  public static int actionTypeOneIcon = R.drawable.action_type_one_icon;
  public static int actionTypeTwoIcon = R.drawable.action_type_two_icon;
  public static int actionTypeThreeIcon = R.drawable.action_type_three_icon;
  public static int audioFooterBackground = R.drawable.audio_footer_background;
  public static int audioPausedIcon = R.drawable.audio_paused_icon;
  public static int audioPlayingIcon = R.drawable.audio_playing_icon;
  /**
   * The avatar fields keep the resource names unchanged, so avatar_bot reads
   * R.drawable.avatar_bot. The dark, light and validation variants follow the same rule.
   */
  public static int avatar_bot = R.drawable.avatar_bot;
  public static int avatar_dark = R.drawable.avatar_dark;
  public static int avatar_light = R.drawable.avatar_light;
  public static int avatar_validation_dark = R.drawable.avatar_validation_dark;
  public static int avatar_validation_light = R.drawable.avatar_validation_light;
  public static int cancelIcon = R.drawable.cancel_icon;
  public static int downloadIcon = R.drawable.download_icon;
  public static int passwordHiddenIcon = R.drawable.password_hidden_icon;
  public static int passwordVisibleIcon = R.drawable.password_visible_icon;
  public static int retryIcon = R.drawable.retry_icon;
  /**
   * This is the last entry. Like every field here it is non-final, so a value assigned elsewhere
   * replaces the R.drawable value for all later readers.
   */
  public static int videoPlayIcon = R.drawable.video_play_icon;
}
