/*
 * Holds integer layout identifiers as public static fields, so other code can refer to layouts by
 * these names. Most fields are set from number literals. The last six are copied from R.layout
 * fields when the class is initialized.
 */
package app.resources;

/**
 * Declared abstract, so it cannot be instantiated and its fields are read statically. The fields
 * are not final, so they are not compile-time constants: they cannot serve as switch case labels,
 * and any code can reassign them.
 */
public abstract class LayoutIds
{
    public static int layout142 = 2131427470;
    /**
     * Declarations alternate between two runs of suffixes. Their order carries no meaning, since
     * no initializer reads another field.
     */
    public static int layout197 = 2131427525;
    public static int layout143 = 2131427471;
    public static int layout198 = 2131427526;
    public static int layout144 = 2131427472;
    public static int layout199 = 2131427527;
    public static int layout145 = 2131427473;
    public static int layout200 = 2131427528;
    public static int layout146 = 2131427474;
    public static int layout201 = 2131427529;
    public static int layout147 = 2131427475;
    public static int layout202 = 2131427530;
    public static int layout148 = 2131427476;
    public static int layout203 = 2131427531;
    public static int layout149 = 2131427477;
    public static int layout204 = 2131427532;
    public static int layout150 = 2131427478;
    public static int layout205 = 2131427533;
    public static int layout151 = 2131427479;
    public static int layout206 = 2131427534;
    public static int layout152 = 2131427480;
    public static int layout207 = 2131427535;
    public static int layout153 = 2131427481;
    public static int layout208 = 2131427536;
    public static int layout154 = 2131427482;
    public static int layout209 = 2131427537;
    public static int layout155 = 2131427483;
    public static int layout210 = 2131427538;
    public static int layout156 = 2131427484;
    public static int layout211 = 2131427539;
    public static int layout157 = 2131427485;
    public static int layout212 = 2131427540;
    public static int layout158 = 2131427486;
    public static int layout213 = 2131427541;
    public static int layout159 = 2131427487;
    public static int layout214 = 2131427542;
    public static int layout160 = 2131427488;
    public static int layout215 = 2131427543;
    public static int layout161 = 2131427489;
    public static int layout216 = 2131427544;
    public static int layout162 = 2131427490;
    public static int layout217 = 2131427545;
    public static int layout163 = 2131427491;
    public static int layout218 = 2131427546;
    public static int layout164 = 2131427492;
    public static int layout219 = 2131427547;
    public static int layout165 = 2131427493;
    public static int layout220 = 2131427548;
    public static int layout166 = 2131427494;
    public static int layout221 = 2131427549;
    public static int layout168 = 2131427496;
    public static int layout222 = 2131427550;
    public static int layout169 = 2131427497;
    public static int layout223 = 2131427551;
    public static int layout170 = 2131427498;
    public static int layout224 = 2131427552;
    public static int layout172 = 2131427500;
    public static int layout226 = 2131427554;
    public static int layout173 = 2131427501;
    public static int layout227 = 2131427555;
    public static int layout174 = 2131427502;
    public static int layout228 = 2131427556;
    public static int layout175 = 2131427503;
    public static int layout229 = 2131427557;
    public static int layout176 = 2131427504;
    public static int layout230 = 2131427558;
    /**
     * From here the alternation stops, and the remaining suffixes run in order up to 196.
     */
    public static int layout178 = 2131427506;
    public static int layout179 = 2131427507;
    public static int layout180 = 2131427508;
    public static int layout181 = 2131427509;
    public static int layout182 = 2131427510;
    public static int layout183 = 2131427511;
    public static int layout184 = 2131427512;
    public static int layout185 = 2131427513;
    public static int layout186 = 2131427514;
    public static int layout187 = 2131427515;
    public static int layout188 = 2131427516;
    public static int layout189 = 2131427517;
    public static int layout190 = 2131427518;
    public static int layout191 = 2131427519;
    public static int layout192 = 2131427520;
    public static int layout193 = 2131427521;
    public static int layout194 = 2131427522;
    public static int layout195 = 2131427523;
    public static int layout196 = 2131427524;
    /**
     * Unlike the literals above, these six are assigned from R.layout fields at class
     * initialization. Their numbers are whatever those fields hold at that moment.
     */
    public static int item_option = R.layout.item_option;
    public static int item_suggestion = R.layout.item_suggestion;
    public static int layoutChip = R.layout.layout_chip;
    public static int layoutDropDownDialog = R.layout.layout_drop_down_dialog;
    public static int layoutDropDownOption = R.layout.layout_drop_down_option;
    /**
     * optionItem and item_option read different R.layout fields, option_item and item_option. The
     * two names therefore need not share a value.
     */
    public static int optionItem = R.layout.option_item;
}
