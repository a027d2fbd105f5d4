/*
 * Holds a table of int identifiers as public static fields, which other code reads wherever it
 * needs one of these attribute values. The first block assigns literal numbers. The second block
 * copies each value from the matching R.attr member when the class is initialized. There are no
 * methods. Every field is non-final, so callers read it at runtime and see any value stored into
 * it later, not a number compiled into their own code.
 */
package app.resources;

/**
 * Declared abstract with no abstract members, so it is never instantiated and serves only to hold
 * the static fields.
 */
public abstract class AttrIds {
  /**
   * The literal block keeps a fixed numeric layout. Each letter has a base field and a Zero field,
   * and only A through O among the upper-case letters also have a One field. Every base value is
   * below every Zero value, and every Zero value is below every One value. The largest base, attrZ
   * at 2130904016, is one less than the smallest Zero, attrLowerAZero at 2130904017. The largest
   * Zero, attrZZero at 2130904083, is one less than the smallest One, attrLowerAOne at 2130904084.
   */
  public static int attrA = 2130903977;
  public static int attrAZero = 2130904048;
  public static int attrAOne = 2130904135;
  /**
   * Neighbouring letters are not always adjacent. attrA, attrB and attrC are 2130903977,
   * 2130903978 and 2130903979, but attrD jumps to 2130903984. So no value can be computed by
   * adding a letter offset to attrA; each must be read from its own field.
   */
  public static int attrB = 2130903978;
  public static int attrBZero = 2130904049;
  public static int attrBOne = 2130904137;
  public static int attrC = 2130903979;
  public static int attrCZero = 2130904050;
  public static int attrCOne = 2130904141;
  public static int attrD = 2130903984;
  public static int attrDZero = 2130904052;
  public static int attrDOne = 2130904149;
  public static int attrE = 2130903985;
  public static int attrEZero = 2130904053;
  public static int attrEOne = 2130904150;
  public static int attrF = 2130903986;
  public static int attrFZero = 2130904054;
  public static int attrFOne = 2130904151;
  public static int attrG = 2130903987;
  public static int attrGZero = 2130904055;
  public static int attrGOne = 2130904156;
  public static int attrH = 2130903988;
  public static int attrHZero = 2130904060;
  public static int attrHOne = 2130904157;
  public static int attrI = 2130903989;
  public static int attrIZero = 2130904061;
  public static int attrIOne = 2130904158;
  public static int attrJ = 2130903990;
  public static int attrJZero = 2130904064;
  public static int attrJOne = 2130904160;
  public static int attrK = 2130903991;
  public static int attrKZero = 2130904065;
  public static int attrKOne = 2130904161;
  public static int attrL = 2130903994;
  public static int attrLZero = 2130904067;
  public static int attrLOne = 2130904162;
  public static int attrM = 2130903997;
  public static int attrMZero = 2130904069;
  public static int attrMOne = 2130904164;
  public static int attrN = 2130903998;
  public static int attrNZero = 2130904070;
  public static int attrNOne = 2130904165;
  public static int attrO = 2130903999;
  public static int attrOZero = 2130904072;
  public static int attrOOne = 2130904168;
  /**
   * From P onward the upper-case letters have only base and Zero fields. attrOOne, at 2130904168,
   * is the last and largest One value, so picking a One field by letter finds nothing for P
   * through Z.
   */
  public static int attrP = 2130904001;
  public static int attrPZero = 2130904073;
  public static int attrQ = 2130904002;
  public static int attrQZero = 2130904074;
  public static int attrR = 2130904005;
  public static int attrRZero = 2130904075;
  public static int attrS = 2130904006;
  public static int attrSZero = 2130904076;
  public static int attrT = 2130904007;
  public static int attrTZero = 2130904077;
  public static int attrU = 2130904008;
  public static int attrUZero = 2130904078;
  public static int attrV = 2130904009;
  public static int attrVZero = 2130904079;
  public static int attrW = 2130904011;
  public static int attrWZero = 2130904080;
  public static int attrX = 2130904013;
  public static int attrXZero = 2130904081;
  public static int attrY = 2130904014;
  public static int attrYZero = 2130904082;
  public static int attrZ = 2130904016;
  public static int attrZZero = 2130904083;
  /**
   * The lower-case base values start far below the rest: attrLowerA is 2130903257 and attrLowerB
   * is 2130903897, a gap of 640. They then climb to attrLowerZ at 2130903976, which is one below
   * attrA at 2130903977.
   */
  public static int attrLowerA = 2130903257;
  /**
   * The Zero fields form one unbroken rising run across both cases. attrLowerAZero through
   * attrLowerZZero go from 2130904017 to 2130904047, and attrAZero continues at 2130904048.
   */
  public static int attrLowerAZero = 2130904017;
  /**
   * The One tier repeats that arrangement, lower case first: attrLowerAOne is 2130904084,
   * attrLowerZOne is 2130904130, and attrAOne follows at 2130904135.
   */
  public static int attrLowerAOne = 2130904084;
  public static int attrLowerB = 2130903897;
  public static int attrLowerBZero = 2130904018;
  public static int attrLowerBOne = 2130904085;
  public static int attrLowerC = 2130903898;
  public static int attrLowerCZero = 2130904019;
  public static int attrLowerCOne = 2130904087;
  public static int attrLowerD = 2130903922;
  public static int attrLowerDZero = 2130904020;
  public static int attrLowerDOne = 2130904088;
  public static int attrLowerE = 2130903923;
  public static int attrLowerEZero = 2130904021;
  public static int attrLowerEOne = 2130904089;
  public static int attrLowerF = 2130903925;
  public static int attrLowerFZero = 2130904022;
  public static int attrLowerFOne = 2130904090;
  public static int attrLowerG = 2130903926;
  public static int attrLowerGZero = 2130904023;
  public static int attrLowerGOne = 2130904092;
  public static int attrLowerH = 2130903929;
  public static int attrLowerHZero = 2130904024;
  public static int attrLowerHOne = 2130904094;
  public static int attrLowerI = 2130903934;
  public static int attrLowerIZero = 2130904025;
  public static int attrLowerIOne = 2130904095;
  public static int attrLowerJ = 2130903936;
  public static int attrLowerJZero = 2130904026;
  public static int attrLowerJOne = 2130904097;
  public static int attrLowerK = 2130903937;
  public static int attrLowerKZero = 2130904027;
  public static int attrLowerKOne = 2130904100;
  public static int attrLowerL = 2130903938;
  public static int attrLowerLZero = 2130904028;
  public static int attrLowerLOne = 2130904101;
  public static int attrLowerM = 2130903939;
  public static int attrLowerMZero = 2130904029;
  public static int attrLowerMOne = 2130904108;
  public static int attrLowerN = 2130903940;
  public static int attrLowerNZero = 2130904030;
  public static int attrLowerNOne = 2130904109;
  public static int attrLowerO = 2130903941;
  public static int attrLowerOZero = 2130904031;
  public static int attrLowerOOne = 2130904112;
  public static int attrLowerP = 2130903942;
  public static int attrLowerPZero = 2130904032;
  public static int attrLowerPOne = 2130904113;
  public static int attrLowerQ = 2130903943;
  public static int attrLowerQZero = 2130904033;
  public static int attrLowerQOne = 2130904117;
  public static int attrLowerR = 2130903944;
  public static int attrLowerRZero = 2130904034;
  public static int attrLowerROne = 2130904119;
  public static int attrLowerS = 2130903945;
  public static int attrLowerSZero = 2130904037;
  public static int attrLowerSOne = 2130904121;
  public static int attrLowerT = 2130903946;
  public static int attrLowerTZero = 2130904038;
  public static int attrLowerTOne = 2130904123;
  public static int attrLowerU = 2130903947;
  public static int attrLowerUZero = 2130904041;
  public static int attrLowerUOne = 2130904124;
  public static int attrLowerV = 2130903955;
  public static int attrLowerVZero = 2130904043;
  public static int attrLowerVOne = 2130904125;
  public static int attrLowerW = 2130903956;
  public static int attrLowerWZero = 2130904044;
  public static int attrLowerWOne = 2130904126;
  public static int attrLowerX = 2130903966;
  public static int attrLowerXZero = 2130904045;
  public static int attrLowerXOne = 2130904128;
  public static int attrLowerY = 2130903970;
  public static int attrLowerYZero = 2130904046;
  public static int attrLowerYOne = 2130904129;
  public static int attrLowerZ = 2130903976;
  public static int attrLowerZZero = 2130904047;
  public static int attrLowerZOne = 2130904130;
  /**
   * From here on each field takes its value from the R.attr member of the same name rather than
   * from a literal. These reads run during class initialization in textual order, after all the
   * literal fields above are assigned.
   */
  public static int accentColor = R.attr.accentColor;
  public static int actionBackgroundColor = R.attr.actionBackgroundColor;
  public static int arrowColor = R.attr.arrowColor;
  public static int audioIconBackgroundIncoming = R.attr.audioIconBackgroundIncoming;
  public static int audioIconBackgroundOutgoing = R.attr.audioIconBackgroundOutgoing;
  public static int audioIconColorIncoming = R.attr.audioIconColorIncoming;
  public static int audioIconColorOutgoing = R.attr.audioIconColorOutgoing;
  public static int audioProgressColorIncoming = R.attr.audioProgressColorIncoming;
  public static int audioProgressColorOutgoing = R.attr.audioProgressColorOutgoing;
  public static int audioThumbColorIncoming = R.attr.audioThumbColorIncoming;
  public static int audioThumbColorOutgoing = R.attr.audioThumbColorOutgoing;
  /**
   * Field names copy the R.attr names exactly, snake_case included, so bubble_background reads
   * R.attr.bubble_background. Renaming an R.attr member means updating its reference here.
   */
  public static int bubble_background = R.attr.bubble_background;
  public static int chipIconColor = R.attr.chipIconColor;
  /**
   * The entries are sorted by character code, which is why chipStrokeColor comes before
   * chip_stroke: an upper-case letter sorts ahead of an underscore.
   */
  public static int chipStrokeColor = R.attr.chipStrokeColor;
  public static int chip_stroke = R.attr.chip_stroke;
  public static int dialogBackgroundColor = R.attr.dialogBackgroundColor;
  public static int inputBackgroundColor = R.attr.inputBackgroundColor;
  public static int messageBackgroundIncoming = R.attr.messageBackgroundIncoming;
  public static int messageBackgroundOutgoing = R.attr.messageBackgroundOutgoing;
  public static int message_text_color = R.attr.message_text_color;
  public static int optionBackgroundColor = R.attr.optionBackgroundColor;
  public static int optionBorderColor = R.attr.optionBorderColor;
  public static int optionTextColor = R.attr.optionTextColor;
  public static int preview_background = R.attr.preview_background;
  public static int preview_stroke = R.attr.preview_stroke;
  public static int selectedOptionBackgroundColor = R.attr.selectedOptionBackgroundColor;
  public static int selectedOptionTextColor = R.attr.selectedOptionTextColor;
  public static int singleSelectOptionBackgroundColor = R.attr.singleSelectOptionBackgroundColor;
  public static int singleSelectOptionTextColor = R.attr.singleSelectOptionTextColor;
  public static int skip_background = R.attr.skip_background;
  public static int skip_stroke = R.attr.skip_stroke;
  public static int status_offline = R.attr.status_offline;
  public static int status_online = R.attr.status_online;
  public static int submitBackgroundColor = R.attr.submitBackgroundColor;
  public static int submitIconColor = R.attr.submitIconColor;
  public static int suggestion_background = R.attr.suggestion_background;
  public static int suggestion_stroke = R.attr.suggestion_stroke;
  public static int toggleIconColor = R.attr.toggleIconColor;
  /**
   * Like every field here it is non-final, so an assignment elsewhere changes the value all later
   * readers see. Nothing in this class restores the R.attr value.
   */
  public static int valueBackgroundColor = R.attr.valueBackgroundColor;
}
