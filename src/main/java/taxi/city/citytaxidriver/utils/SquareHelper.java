/*
 * Builds a fixed table of 51 Square objects once, in a static initializer, and publishes it
 * through the public static list squares. The class has no methods, so callers iterate this list
 * themselves and apply whatever test they need. Each entry is made from an integer, a short label,
 * a second integer, a string and its own list of LatLong vertices. Neighbouring entries repeat
 * vertex coordinates digit for digit, often as runs of consecutive points, so they share those
 * edges exactly. Entries are appended in ascending order of their first argument, which therefore
 * also fixes their position in the list.
 */
package taxi.city.citytaxidriver.utils;

import java.util.ArrayList;

import org.mapsforge.core.model.LatLong;

import taxi.city.citytaxidriver.models.Square;

/**
 * Every member is static, and no constructor is declared, so Java supplies a public no-argument
 * one. Nothing here depends on an instance; the table exists once per class loader.
 */
public class SquareHelper {

    /**
     * The list order is the order of the add calls below, ascending by the first Square argument
     * (255 up to 311), and nothing here re-sorts it. The JVM runs the static block to completion
     * before any thread can use the class, so readers see all 51 entries. Because the field is
     * public, non-final and a plain ArrayList, code elsewhere can still add, remove or replace
     * entries, and those later changes carry no such visibility guarantee between threads.
     */
    public static ArrayList<Square> squares = new ArrayList<>();

    static {
        // If any constructor call in this block throws, class initialization fails with
        // ExceptionInInitializerError, and later attempts to use SquareHelper fail with
        // NoClassDefFoundError rather than seeing a partly filled list. The first three entries
        // use this variable; later entries use points1.
        ArrayList<LatLong> points = new ArrayList<>();
        // The mapsforge LatLong constructor takes latitude first and longitude second, in degrees.
        // Across the whole table, latitudes run from 42.778420 to 42.951270 and longitudes from
        // 74.465330 to 74.746730, so every entry lies in one small region.
        points.add(new LatLong(42.867030, 74.690980));
        points.add(new LatLong(42.867790, 74.704800));
        points.add(new LatLong(42.844510, 74.706600));
        points.add(new LatLong(42.846050, 74.693680));

        // Entry 255, label A2, second integer 50, built from four vertices. Two vertices reappear
        // unchanged elsewhere: 42.867030,74.690980 is shared with entries 267 and 268, and
        // 42.867790,74.704800 with entries 268 and 306. The point 42.846050,74.693680 also opens
        // the second edge of entry 267.
        squares.add(new Square(255, "A2",  50, "}msdGsa{fMwCkuAnpCgJsHvoA", points));

        // A fresh list is assigned instead of calling clear(), so the list already handed to entry
        // 255 is never touched by the adds that follow. Clearing and refilling one shared list
        // would rewrite that earlier list object in place.
        points = new ArrayList<>();
        points.add(new LatLong(42.866910, 74.649270));
        points.add(new LatLong(42.855800, 74.649740));
        points.add(new LatLong(42.856560, 74.663990));
        points.add(new LatLong(42.866910, 74.664120));

        // Entry 256, label A3, second integer 20, four vertices. All four corners recur elsewhere:
        // 42.866910,74.649270 in entries 269, 270 and 271, and the other three in entry 267, which
        // lists 42.855800,74.649740 then 42.856560,74.663990 then 42.866910,74.664120 in the same
        // order as here.
        squares.add(new Square(256, "A3", 20, "emsdG}|rfMldA}AwCaxAu_AY", points));

        points = new ArrayList<>();
        points.add(new LatLong(42.842520, 74.675570));
        points.add(new LatLong(42.842780, 74.650510));
        points.add(new LatLong(42.854350, 74.650510));
        points.add(new LatLong(42.854390, 74.664070));
        points.add(new LatLong(42.855610, 74.666990));
        points.add(new LatLong(42.855360, 74.672360));
        points.add(new LatLong(42.852940, 74.672570));
        points.add(new LatLong(42.852910, 74.676000));
        // The ninth vertex repeats the first, so this list closes its ring explicitly; entry 255
        // above, by contrast, ends on a different point than it starts.
        points.add(new LatLong(42.842520, 74.675570));

        // Entry 257, label A4, second integer 50. The run from 42.852910,74.676000 back to
        // 42.854350,74.650510 appears in reverse order in entry 267, giving the two entries a
        // common multi-segment border. The corner 42.842780,74.650510 is shared with entry 258.
        squares.add(new Square(257, "A4", 50, "wtndGiaxfMs@r{CigA?GwsAsFgQp@q`@bNi@DmT|_AtA", points));

        // A second variable name is introduced here and reused for every remaining entry. Each
        // later block still starts with a new ArrayList, so no two entries receive the same list
        // object.
        ArrayList<LatLong> points1 = new ArrayList<>();
        points1.add(new LatLong(42.855170, 74.644120));
        points1.add(new LatLong(42.854350, 74.650510));
        points1.add(new LatLong(42.842780, 74.650510));
        points1.add(new LatLong(42.833740, 74.650210));
        points1.add(new LatLong(42.832990, 74.639830));
        points1.add(new LatLong(42.840320, 74.637230));
        points1.add(new LatLong(42.840370, 74.638470));
        points1.add(new LatLong(42.842100, 74.638560));
        points1.add(new LatLong(42.842180, 74.636860));
        points1.add(new LatLong(42.848160, 74.634760));
        points1.add(new LatLong(42.852860, 74.634330));
        points1.add(new LatLong(42.855170, 74.644120));

        // Entry 258, label A5, second integer 20, twelve vertices with the last equal to the
        // first. The doubled backslash inside the literal is a Java escape and yields a single
        // backslash character in the string. The vertices from 42.840320,74.637230 to
        // 42.852860,74.634330 also appear, reversed, in entry 275; the two southern corners are
        // shared with entry 259.
        squares.add(new Square(258, "A5", 20, "ycqdGw|qfMbD}f@hgA?nw@z@tCz_Ayl@fOIwFyIQOrIkd@bLk\\tAmMe|@", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.832990, 74.639830));
        points1.add(new LatLong(42.833740, 74.650210));
        points1.add(new LatLong(42.816020, 74.651890));
        points1.add(new LatLong(42.816500, 74.644930));

        // Entry 259, label A6, second integer 50, four vertices. Its first two points match two
        // points of entry 258 in reverse order, so that edge is common to both. The corners
        // 42.832990,74.639830 and 42.816500,74.644930 also begin entry 274.
        squares.add(new Square(259, "A6", 50, "eyldG}aqfMuC{_AvmBoI_Bnj@", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.808910, 74.639100));
        points1.add(new LatLong(42.809950, 74.646780));
        points1.add(new LatLong(42.796500, 74.651800));
        points1.add(new LatLong(42.796690, 74.647210));

        // Entry 260, label A7, second integer 50, four vertices. The first two points,
        // 42.808910,74.639100 and 42.809950,74.646780, appear in reverse order as consecutive
        // vertices of entry 274, so the two entries meet along that segment.
        squares.add(new Square(260, "A7", 50, "ubhdGk}pfMoE_o@`sAk^e@t[", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.872190, 74.513480));
        points1.add(new LatLong(42.872190, 74.516830));
        points1.add(new LatLong(42.863040, 74.517730));
        points1.add(new LatLong(42.858100, 74.519230));
        points1.add(new LatLong(42.855360, 74.531460));
        points1.add(new LatLong(42.847650, 74.529150));
        points1.add(new LatLong(42.840380, 74.528460));
        points1.add(new LatLong(42.839980, 74.523530));
        points1.add(new LatLong(42.838430, 74.519920));
        points1.add(new LatLong(42.829840, 74.518290));
        points1.add(new LatLong(42.829240, 74.510690));
        points1.add(new LatLong(42.846460, 74.511040));
        points1.add(new LatLong(42.861830, 74.508850));
        points1.add(new LatLong(42.860930, 74.493480));
        points1.add(new LatLong(42.867160, 74.491680));
        points1.add(new LatLong(42.866340, 74.475460));
        points1.add(new LatLong(42.869670, 74.475290));
        points1.add(new LatLong(42.870050, 74.465680));
        points1.add(new LatLong(42.882820, 74.465330));
        points1.add(new LatLong(42.882130, 74.474170));
        points1.add(new LatLong(42.881690, 74.485850));
        points1.add(new LatLong(42.879800, 74.487130));
        points1.add(new LatLong(42.880120, 74.497090));
        points1.add(new LatLong(42.885150, 74.497180));
        points1.add(new LatLong(42.885340, 74.511590));
        // Entry 261, label A10, second integer 50, with 25 vertices, the longest list so far, and
        // it does not repeat its first point at the end. Its second through seventh points match
        // entry 282 in reverse order. Its first two points and its last point also occur in entry
        // 284.
        squares.add(new Square(261, "A10", 50, "entdGglxeM?}Sdx@sDz]kHbPmkAdo@lMll@hCnAx]tHpUtt@dIvBnn@sjBeAa_BtLrD`_B}e@fJbDjdByS`@kA`{@ynAdAhCgv@vA_hAxJ_G_Ag}@m^Qe@ayA", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.885020, 74.523270));
        points1.add(new LatLong(42.884880, 74.532000));
        points1.add(new LatLong(42.880740, 74.532540));
        points1.add(new LatLong(42.880680, 74.525760));

        // Entry 262, label A11, with a second integer of 0, the value used by the numbered
        // entries; this is the only A-label entry before 311 to pass 0. Each of its four corners
        // recurs in entries 283 or 284, or in both.
        squares.add(new Square(262, "A11", 0, "k~vdGmizeMZqu@zXkBJji@", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.885320, 74.537820));
        points1.add(new LatLong(42.885370, 74.532260));
        points1.add(new LatLong(42.889280, 74.529550));
        points1.add(new LatLong(42.889190, 74.527600));
        points1.add(new LatLong(42.891940, 74.525480));
        points1.add(new LatLong(42.893240, 74.522730));
        points1.add(new LatLong(42.894610, 74.522090));
        points1.add(new LatLong(42.895150, 74.525950));
        points1.add(new LatLong(42.895250, 74.528420));
        points1.add(new LatLong(42.895870, 74.540220));
        points1.add(new LatLong(42.895220, 74.540150));
        points1.add(new LatLong(42.894780, 74.538780));
        points1.add(new LatLong(42.894710, 74.537550));
        points1.add(new LatLong(42.887960, 74.537600));
        points1.add(new LatLong(42.887820, 74.536900));
        points1.add(new LatLong(42.889410, 74.533780));
        points1.add(new LatLong(42.887510, 74.534720));
        // The last two vertices repeat the first two, so this list closes the ring and then
        // continues one extra segment, giving 19 points for 17 distinct positions.
        points1.add(new LatLong(42.885320, 74.537820));
        points1.add(new LatLong(42.885370, 74.532260));

        // Entry 263, label A12, second integer 30. Most of its points recur in entry 283 or 284,
        // and its two eastern points 42.895250,74.528420 and 42.895870,74.540220 are the first and
        // last vertices of entry 264.
        squares.add(new Square(263, "A12", 30, "g`wdGkd}eMIva@mW|OPdKePfLcGdPqG~BkBcWSmN{BwhA`CLvApGLtFdi@IZjC}HnRzJ{DtLkRIva@", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.895250, 74.528420));
        points1.add(new LatLong(42.904480, 74.528160));
        points1.add(new LatLong(42.919820, 74.507350));
        points1.add(new LatLong(42.925630, 74.518330));
        points1.add(new LatLong(42.920920, 74.522800));
        points1.add(new LatLong(42.915230, 74.523350));
        points1.add(new LatLong(42.912370, 74.528680));
        points1.add(new LatLong(42.911300, 74.524340));
        points1.add(new LatLong(42.907910, 74.529880));
        points1.add(new LatLong(42.907150, 74.534340));
        points1.add(new LatLong(42.901280, 74.536190));
        points1.add(new LatLong(42.900990, 74.541510));
        points1.add(new LatLong(42.907330, 74.541660));
        // This vertex equals the one before it, so the list holds a zero-length step between two
        // identical consecutive points.
        points1.add(new LatLong(42.907330, 74.541660));
        points1.add(new LatLong(42.911840, 74.542970));
        points1.add(new LatLong(42.909980, 74.557260));
        points1.add(new LatLong(42.898480, 74.555580));
        points1.add(new LatLong(42.898160, 74.563140));
        points1.add(new LatLong(42.895870, 74.563090));
        points1.add(new LatLong(42.895810, 74.552970));
        points1.add(new LatLong(42.895870, 74.540220));
        // Entry 264, label A14, second integer 50, 21 vertices. The seven points from
        // 42.912370,74.528680 to 42.911300,74.524340 make up all of entry 291. The run from
        // 42.909980,74.557260 to 42.895870,74.563090 appears reversed in entry 265, and the final
        // two points also appear in entry 283.
        squares.add(new Square(264, "A14", 50, "i~xdGsi{eMux@r@{~A`aCic@scAl\\}Zpb@mBzPi`@tEbZdTsa@vC{Ztc@qJx@g`@sf@]??e[eGrJixAzfAnI~@gn@hMHJf~@KtnA", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.932200, 74.569190));
        points1.add(new LatLong(42.922460, 74.571120));
        points1.add(new LatLong(42.919320, 74.572230));
        points1.add(new LatLong(42.916900, 74.571890));
        points1.add(new LatLong(42.910610, 74.573140));
        points1.add(new LatLong(42.896150, 74.574040));
        points1.add(new LatLong(42.895870, 74.563090));
        points1.add(new LatLong(42.898160, 74.563140));
        points1.add(new LatLong(42.898480, 74.555580));
        points1.add(new LatLong(42.909980, 74.557260));
        points1.add(new LatLong(42.910800, 74.561760));
        points1.add(new LatLong(42.916240, 74.560650));
        points1.add(new LatLong(42.931640, 74.564210));

        // Entry 265, label A15, second integer 50, thirteen vertices. Its first four points also
        // appear in entry 310, in reverse order, and its four points from 42.895870,74.563090 to
        // 42.909980,74.557260 mirror entry 264. The corner 42.910610,74.573140 recurs in entries
        // 297 and 310.
        squares.add(new Square(265, "A15", 50, "ge`eGmhcfMz{@aKrR}EbNbAhf@yFjyAsDv@lcAiMI_Afn@{fAoIcDc[_a@|Eg_BgU", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.867030, 74.690980));
        points1.add(new LatLong(42.846050, 74.693680));
        points1.add(new LatLong(42.842520, 74.675570));
        points1.add(new LatLong(42.852910, 74.676000));
        points1.add(new LatLong(42.852940, 74.672570));
        points1.add(new LatLong(42.855360, 74.672360));
        points1.add(new LatLong(42.855610, 74.666990));
        points1.add(new LatLong(42.854390, 74.664070));
        points1.add(new LatLong(42.854350, 74.650510));
        points1.add(new LatLong(42.855800, 74.649740));
        points1.add(new LatLong(42.856560, 74.663990));
        points1.add(new LatLong(42.866910, 74.664120));
        // Entry 267, label 1. It is the first of the entries whose labels are plain numbers, and
        // all of these pass 0 as the second integer. Its twelve vertices join the outer corners of
        // entry 255 to the border of entry 257, which it walks in reverse, and end on three
        // corners of entry 256.
        squares.add(new Square(267, "1", 0, "}msdGsa{fMbbC{O`UdpB}_AuAElTcNh@q@p`@rFfQFvsAaHxCwCaxAu_AY", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.880430, 74.663690));
        points1.add(new LatLong(42.892820, 74.661280));
        points1.add(new LatLong(42.888130, 74.683940));
        points1.add(new LatLong(42.889080, 74.690850));
        points1.add(new LatLong(42.882320, 74.700080));
        points1.add(new LatLong(42.867790, 74.704800));
        points1.add(new LatLong(42.867030, 74.690980));
        points1.add(new LatLong(42.866910, 74.664120));

        // Entry 268, label 2, eight vertices. The four points from 42.892820,74.661280 to
        // 42.882320,74.700080 appear in reverse in entry 306, and the last three points tie it to
        // entries 255 and 267.
        squares.add(new Square(268, "2", 0, "uavdGawufMmlA`Nh\\slC}Dej@fi@ux@xyAo\\vCjuAVzfD", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.866910, 74.649270));
        points1.add(new LatLong(42.855800, 74.649740));
        points1.add(new LatLong(42.854350, 74.650510));
        points1.add(new LatLong(42.855170, 74.644120));
        points1.add(new LatLong(42.852860, 74.634330));
        points1.add(new LatLong(42.866780, 74.633300));

        // Entry 269 carries label 4 and is added before entry 270, label 3, so list position
        // follows the first argument and not the label text. Its six vertices share points with
        // entries 256, 258, 271 and 279.
        squares.add(new Square(269, "4", 0, "emsdG}|rfMldA}A`HyCcD|f@lMd|@_vAlE", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.894710, 74.646350));
        points1.add(new LatLong(42.892820, 74.661280));
        points1.add(new LatLong(42.880430, 74.663690));
        points1.add(new LatLong(42.866910, 74.664120));
        points1.add(new LatLong(42.866910, 74.649270));
        points1.add(new LatLong(42.879990, 74.648150));

        // Entry 270, label 3, six vertices. Its first point, 42.894710,74.646350, recurs in
        // entries 272, 298 and 306. The last point, 42.879990,74.648150, begins entry 271 and is
        // also used by entry 272.
        squares.add(new Square(270, "3", 0, "}zxdGujrfMxJi|AllAaNnsAuA?x{AwpA~E", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.879990, 74.648150));
        points1.add(new LatLong(42.866910, 74.649270));
        points1.add(new LatLong(42.866780, 74.633300));
        points1.add(new LatLong(42.880120, 74.632360));

        // Entry 271, label 5, four vertices, each shared with at least one neighbour. The pair
        // 42.866910,74.649270 and 42.866780,74.633300 sits on entry 269's list too, and the corner
        // 42.880120,74.632360 is also used by entries 272, 273 and 279.
        squares.add(new Square(271, "5", 0, "}~udG}urfMvpA_FXxbBkrAzD", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.895210, 74.630640));
        points1.add(new LatLong(42.894710, 74.646350));
        points1.add(new LatLong(42.879990, 74.648150));
        points1.add(new LatLong(42.880120, 74.632360));

        // Entry 272, label 6, four vertices. Its corner 42.895210,74.630640 is shared with entries
        // 273 and 298, and the pair 42.894710,74.646350 then 42.879990,74.648150 repeats the end
        // of entry 270.
        squares.add(new Square(272, "6", 0, "a~xdGohofMbBeaB~zAgJYtaB", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.895270, 74.612700));
        points1.add(new LatLong(42.895210, 74.630640));
        points1.add(new LatLong(42.880120, 74.632360));
        points1.add(new LatLong(42.880240, 74.612790));

        // Entry 273, label 9, four vertices. Its corner 42.895270,74.612700 also appears in
        // entries 287, 297 and 309, and 42.880240,74.612790 in entries 279, 287 and 300.
        squares.add(new Square(273, "9", 0, "m~xdGkxkfMJcoBh}AwIWhyB", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.832990, 74.639830));
        points1.add(new LatLong(42.816500, 74.644930));
        points1.add(new LatLong(42.809950, 74.646780));
        points1.add(new LatLong(42.808910, 74.639100));
        points1.add(new LatLong(42.802170, 74.619100));
        points1.add(new LatLong(42.811460, 74.611070));
        points1.add(new LatLong(42.826440, 74.612360));

        // Entry 274, label 12, seven vertices. The corner 42.802170,74.619100 appears twice in a
        // row in entry 303, and 42.811460,74.611070 is shared with entries 276 and 307.
        squares.add(new Square(274, "12", 0, "eyldG}aqfM`fB{^|g@qJnE~n@bi@~{Bay@dq@s|AaG", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.841740, 74.613130));
        points1.add(new LatLong(42.852060, 74.613220));
        points1.add(new LatLong(42.852860, 74.634330));
        points1.add(new LatLong(42.848160, 74.634760));
        points1.add(new LatLong(42.842180, 74.636860));
        points1.add(new LatLong(42.842100, 74.638560));
        points1.add(new LatLong(42.840370, 74.638470));
        points1.add(new LatLong(42.840320, 74.637230));
        points1.add(new LatLong(42.832990, 74.639830));
        points1.add(new LatLong(42.826440, 74.612360));

        // Entry 275, label 11, ten vertices. The border run from 42.852860,74.634330 to
        // 42.832990,74.639830 is the reverse of entry 258's run, and 42.826440,74.612360 is shared
        // with entries 274, 276 and 277.
        squares.add(new Square(275, "11", 0, "{ondGa{kfMo_AQ_D}bCj\\uAjd@cLNsIxIPHvFxl@gO|g@tjD", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.829780, 74.582750));
        points1.add(new LatLong(42.826440, 74.612360));
        points1.add(new LatLong(42.811460, 74.611070));
        points1.add(new LatLong(42.815170, 74.604080));
        points1.add(new LatLong(42.817850, 74.595370));
        points1.add(new LatLong(42.804030, 74.586440));
        points1.add(new LatLong(42.804280, 74.579530));
        points1.add(new LatLong(42.804340, 74.577430));
        points1.add(new LatLong(42.809850, 74.575280));
        points1.add(new LatLong(42.815300, 74.577770));
        points1.add(new LatLong(42.819050, 74.571930));
        points1.add(new LatLong(42.821940, 74.572300));
        points1.add(new LatLong(42.821860, 74.575870));
        points1.add(new LatLong(42.828430, 74.576490));

        // Entry 276, label 13, fourteen vertices. The run 42.815170,74.604080 to
        // 42.804030,74.586440 recurs, reversed, in entry 307. The run 42.809850,74.575280 to
        // 42.821860,74.575870 matches entry 293, and its last point matches entries 278 and 293.
        squares.add(new Square(276, "13", 0, "celdGe}efMzSaxDr|A`GeVtj@wOlu@juAxv@q@dj@KbLma@lLaa@qNmVnc@aQiANiUah@{B", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.843060, 74.585070));
        points1.add(new LatLong(42.841740, 74.613130));
        points1.add(new LatLong(42.826440, 74.612360));
        points1.add(new LatLong(42.829780, 74.582750));

        // Entry 277, label 14, four vertices. All four corners are shared: the first with entries
        // 278, 280 and 281, and the others with entries 275, 276 and 280.
        squares.add(new Square(277, "14", 0, "cxndGukffMfGknDr~AxC{S`xD", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.843150, 74.554470));
        points1.add(new LatLong(42.843060, 74.585070));
        points1.add(new LatLong(42.829780, 74.582750));
        points1.add(new LatLong(42.828430, 74.576490));
        points1.add(new LatLong(42.828770, 74.562410));
        points1.add(new LatLong(42.828990, 74.559570));
        points1.add(new LatLong(42.831890, 74.560260));

        // Entry 278, label 15, seven vertices. The corner 42.828770,74.562410 recurs in entries
        // 294 and 295; 42.831890,74.560260 and 42.843150,74.554470 are consecutive in entry 292 as
        // well.
        squares.add(new Square(278, "15", 0, "uxndGml`fMPg~D~qAnMlGbf@cA~vAk@vPcQiC", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.857410, 74.613050));
        points1.add(new LatLong(42.880240, 74.612790));
        points1.add(new LatLong(42.880120, 74.632360));
        points1.add(new LatLong(42.866780, 74.633300));
        points1.add(new LatLong(42.852860, 74.634330));
        points1.add(new LatLong(42.852060, 74.613220));

        // Entry 279, label 10, six vertices. It is placed after entry 278, label 15, because its
        // first argument is larger. Its first point, 42.857410,74.613050, recurs in entries 280
        // and 300.
        squares.add(new Square(279, "10", 0, "yqqdGqzkfMumCr@ViyBjrA{D~uAmE~C|bC", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.858350, 74.586870));
        points1.add(new LatLong(42.857410, 74.613050));
        points1.add(new LatLong(42.852060, 74.613220));
        points1.add(new LatLong(42.841740, 74.613130));
        points1.add(new LatLong(42.843060, 74.585070));

        // Entry 280, label 16, five vertices. All five points recur elsewhere: 42.858350,74.586870
        // and 42.857410,74.613050 in entry 300, and 42.852060,74.613220 in entries 275 and 279.
        squares.add(new Square(280, "16", 0, "uwqdG}vffMzDsbDl`@a@n_APgGjnD", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.865900, 74.551680));
        points1.add(new LatLong(42.865210, 74.587130));
        points1.add(new LatLong(42.858350, 74.586870));
        points1.add(new LatLong(42.843060, 74.585070));
        points1.add(new LatLong(42.843150, 74.554470));
        points1.add(new LatLong(42.843120, 74.551120));
        points1.add(new LatLong(42.844660, 74.544080));

        // Entry 281, label 17, seven vertices. Its first point, 42.865900,74.551680, recurs in
        // entries 282, 283 and 285. Its last point, 42.844660,74.544080, recurs in entries 282,
        // 292 and 311.
        squares.add(new Square(281, "17", 0, "{fsdG_{_fMhCq|Ezi@r@p~AfJQf~DD|SsH~j@", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.837630, 74.529150));
        points1.add(new LatLong(42.840380, 74.528460));
        points1.add(new LatLong(42.847650, 74.529150));
        points1.add(new LatLong(42.855360, 74.531460));
        points1.add(new LatLong(42.858100, 74.519230));
        points1.add(new LatLong(42.863040, 74.517730));
        points1.add(new LatLong(42.872190, 74.516830));
        points1.add(new LatLong(42.865900, 74.551680));
        points1.add(new LatLong(42.844660, 74.544080));
        points1.add(new LatLong(42.844730, 74.539450));

        // Entry 282, label 18, ten vertices. Its second through seventh points reverse part of
        // entry 261. The first and last points, 42.837630,74.529150 and 42.844730,74.539450, are
        // the final two vertices of entry 295.
        squares.add(new Square(282, "18", 0, "evmdGen{eMePhCml@iCeo@mMcPlkA{]jHex@rDhf@yxEvcCnn@M|[", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.895810, 74.552970));
        points1.add(new LatLong(42.887850, 74.552450));
        points1.add(new LatLong(42.881750, 74.552280));
        points1.add(new LatLong(42.874520, 74.551850));
        points1.add(new LatLong(42.865900, 74.551680));
        points1.add(new LatLong(42.872190, 74.516830));
        points1.add(new LatLong(42.880680, 74.525760));
        points1.add(new LatLong(42.880740, 74.532540));
        points1.add(new LatLong(42.884880, 74.532000));
        points1.add(new LatLong(42.885370, 74.532260));
        points1.add(new LatLong(42.885320, 74.537820));
        points1.add(new LatLong(42.887510, 74.534720));
        points1.add(new LatLong(42.889410, 74.533780));
        points1.add(new LatLong(42.887820, 74.536900));
        points1.add(new LatLong(42.887960, 74.537600));
        points1.add(new LatLong(42.894710, 74.537550));
        points1.add(new LatLong(42.894780, 74.538780));
        points1.add(new LatLong(42.895220, 74.540150));
        points1.add(new LatLong(42.895870, 74.540220));

        // Entry 283, label 20, nineteen vertices. The segment 42.887510,74.534720 to
        // 42.894710,74.537550 runs along the reverse of entry 263's points, and the first four
        // points continue into entry 285's list.
        squares.add(new Square(283, "20", 0, "yaydGac`fMvp@fBbe@`@dl@tAzt@`@if@xxEat@yv@Kki@{XjBaBs@Hwa@uLjR{JzD|HoR[kCei@HMuFwAqGaCM", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.894740, 74.509880));
        points1.add(new LatLong(42.885340, 74.511590));
        points1.add(new LatLong(42.872190, 74.513480));
        points1.add(new LatLong(42.872190, 74.516830));
        points1.add(new LatLong(42.880680, 74.525760));
        points1.add(new LatLong(42.885020, 74.523270));
        points1.add(new LatLong(42.884880, 74.532000));
        points1.add(new LatLong(42.885370, 74.532260));
        points1.add(new LatLong(42.889280, 74.529550));
        points1.add(new LatLong(42.889190, 74.527600));
        points1.add(new LatLong(42.891940, 74.525480));
        points1.add(new LatLong(42.893240, 74.522730));
        points1.add(new LatLong(42.894610, 74.522090));

        // Entry 284, label 19, thirteen vertices. Its last six points match the middle of entry
        // 263 in the same order, and its first three include corners of entry 261.
        squares.add(new Square(284, "19", 0, "c{xdGwuweMvy@uIdqAyJ?}Sat@yv@cZpNZqu@aBs@mW|OPdKePfLcGdPqG~B", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.881750, 74.552280));
        points1.add(new LatLong(42.874520, 74.551850));
        points1.add(new LatLong(42.865900, 74.551680));
        points1.add(new LatLong(42.865210, 74.587130));
        points1.add(new LatLong(42.880560, 74.587550));

        // Entry 285, label 21, five vertices. Its first three points repeat three consecutive
        // points of entry 283, and the corner 42.880560,74.587550 is shared with entries 286, 287
        // and 300.
        squares.add(new Square(285, "21", 0, "c{xdGwuweMvy@uIdqAyJ?}Sat@yv@cZpNZqu@aBs@mW|OPdKePfLcGdPqG~B", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.896400, 74.584590));
        points1.add(new LatLong(42.880560, 74.587550));
        points1.add(new LatLong(42.881750, 74.552280));
        points1.add(new LatLong(42.887850, 74.552450));
        points1.add(new LatLong(42.895810, 74.552970));
        points1.add(new LatLong(42.895870, 74.563090));
        points1.add(new LatLong(42.896150, 74.574040));

        // Entry 286, label 23, seven vertices. Its last point, 42.896150,74.574040, appears in
        // entry 265 and three times in a row in entry 297.
        squares.add(new Square(286, "23", 0, "oeydGuhffM~aBoQmFl{Ece@a@wp@gBKg~@w@mcA", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.896400, 74.584590));
        points1.add(new LatLong(42.880560, 74.587550));
        points1.add(new LatLong(42.880240, 74.612790));
        points1.add(new LatLong(42.895270, 74.612700));

        // Entry 287, label 24, four vertices. Its first two points also begin entry 286, its third
        // is shared with entries 273 and 300, and its fourth with entry 273.
        squares.add(new Square(287, "24", 0, "oeydGuhffM~aBoQ~@w|C}|AP", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.912370, 74.528680));
        points1.add(new LatLong(42.907330, 74.541660));
        points1.add(new LatLong(42.900990, 74.541510));
        points1.add(new LatLong(42.901280, 74.536190));
        points1.add(new LatLong(42.907150, 74.534340));
        points1.add(new LatLong(42.907910, 74.529880));
        points1.add(new LatLong(42.911300, 74.524340));

        // Entry 291, label A13, second integer 30, seven vertices. Every one of them is a vertex
        // of entry 264 as well, forming a consecutive run in that list.
        squares.add(new Square(291, "A13", 30, "ii|dGgk{eMn^cpArf@\\y@f`@uc@pJwCzZeTra@", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.844660, 74.544080));
        points1.add(new LatLong(42.829750, 74.543910));
        points1.add(new LatLong(42.829050, 74.544000));
        points1.add(new LatLong(42.826690, 74.545200));
        points1.add(new LatLong(42.829590, 74.553780));
        points1.add(new LatLong(42.830090, 74.555970));
        points1.add(new LatLong(42.830130, 74.559830));
        points1.add(new LatLong(42.831890, 74.560260));
        points1.add(new LatLong(42.843150, 74.554470));
        points1.add(new LatLong(42.843120, 74.551120));
        points1.add(new LatLong(42.844660, 74.544080));

        // Entry 292, label A9-1, second integer 50, eleven vertices with the last equal to the
        // first. The label A9-1 is also given to entry 294, so the label alone does not pick out
        // one entry.
        squares.add(new Square(292, "A9-1", 50, "cbodGok~eMd|A`@jCQvMoFcQst@cBuLGcW_JuAkeAdc@D|SsH~j@", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.828740, 74.563650));
        points1.add(new LatLong(42.828740, 74.563650));
        points1.add(new LatLong(42.828740, 74.563650));
        points1.add(new LatLong(42.828740, 74.563650));
        points1.add(new LatLong(42.828740, 74.563650));
        points1.add(new LatLong(42.828430, 74.576490));
        points1.add(new LatLong(42.821860, 74.575870));
        points1.add(new LatLong(42.821940, 74.572300));
        points1.add(new LatLong(42.819050, 74.571930));
        points1.add(new LatLong(42.815300, 74.577770));
        points1.add(new LatLong(42.809850, 74.575280));
        points1.add(new LatLong(42.809700, 74.574270));
        points1.add(new LatLong(42.809930, 74.571650));
        points1.add(new LatLong(42.810150, 74.569210));
        points1.add(new LatLong(42.810140, 74.567210));
        points1.add(new LatLong(42.817600, 74.564120));

        // Entry 293, label A9-2, second integer 50. Its first five vertices are the same point, so
        // the list has sixteen entries but only twelve distinct positions. The later run from
        // 42.828430,74.576490 to 42.809850,74.575280 matches entry 276.
        squares.add(new Square(293, "A9-2", 50, "s~kdGyebfM????????|@goA`h@zBOhU`QhAlVoc@`a@pN\\hEm@jOk@fN@nKsm@hR", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.828770, 74.562410));
        points1.add(new LatLong(42.828770, 74.562410));
        points1.add(new LatLong(42.828740, 74.563650));
        points1.add(new LatLong(42.828740, 74.563650));
        points1.add(new LatLong(42.828740, 74.563650));
        points1.add(new LatLong(42.828770, 74.562410));
        points1.add(new LatLong(42.828740, 74.563650));
        points1.add(new LatLong(42.817600, 74.564120));
        points1.add(new LatLong(42.810140, 74.567210));
        points1.add(new LatLong(42.810150, 74.569210));
        points1.add(new LatLong(42.809930, 74.571650));
        points1.add(new LatLong(42.809700, 74.574270));
        points1.add(new LatLong(42.809850, 74.575280));
        points1.add(new LatLong(42.804340, 74.577430));
        points1.add(new LatLong(42.804630, 74.573800));
        points1.add(new LatLong(42.804630, 74.573800));
        points1.add(new LatLong(42.805410, 74.568630));
        points1.add(new LatLong(42.806520, 74.568160));
        points1.add(new LatLong(42.808530, 74.566870));
        points1.add(new LatLong(42.811110, 74.565500));
        points1.add(new LatLong(42.814670, 74.563870));
        points1.add(new LatLong(42.817750, 74.562920));
        points1.add(new LatLong(42.818830, 74.562840));
        points1.add(new LatLong(42.822600, 74.562660));
        points1.add(new LatLong(42.826630, 74.562580));
        points1.add(new LatLong(42.826630, 74.562580));

        // Entry 294, second integer 20, twenty-six vertices and the second entry labelled A9-1. It
        // repeats several points, such as a pair at 42.828770,74.562410 and three copies of
        // 42.828740,74.563650, some of them separated and then revisited. Its tail follows the
        // reverse of the last part of entry 295.
        squares.add(new Square(294, "A9-1", 20, "y~kdGa~afM??DwF????EvFDwFrdA}Arm@iRAoKj@gNl@kO]iEla@mLy@tU??{Ch_@}E|AqK`GcOpGgUdIgR|DwENqVb@eXN??", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.844700, 74.542670));
        points1.add(new LatLong(42.838040, 74.542600));
        points1.add(new LatLong(42.833180, 74.542410));
        points1.add(new LatLong(42.829720, 74.542370));
        points1.add(new LatLong(42.827830, 74.542970));
        points1.add(new LatLong(42.826160, 74.543820));
        points1.add(new LatLong(42.825290, 74.544510));
        points1.add(new LatLong(42.827450, 74.550560));
        points1.add(new LatLong(42.829010, 74.555370));
        points1.add(new LatLong(42.829350, 74.558010));
        points1.add(new LatLong(42.829260, 74.558610));
        points1.add(new LatLong(42.828990, 74.559570));
        points1.add(new LatLong(42.828770, 74.562410));
        points1.add(new LatLong(42.828770, 74.562410));
        points1.add(new LatLong(42.826630, 74.562580));
        points1.add(new LatLong(42.822600, 74.562660));
        points1.add(new LatLong(42.818830, 74.562840));
        points1.add(new LatLong(42.817750, 74.562920));
        points1.add(new LatLong(42.814670, 74.563870));
        points1.add(new LatLong(42.811110, 74.565500));
        points1.add(new LatLong(42.808530, 74.566870));
        points1.add(new LatLong(42.806520, 74.568160));
        points1.add(new LatLong(42.805410, 74.568630));
        points1.add(new LatLong(42.805160, 74.567840));
        points1.add(new LatLong(42.800310, 74.545500));
        points1.add(new LatLong(42.803840, 74.536490));
        points1.add(new LatLong(42.816560, 74.539920));
        points1.add(new LatLong(42.819140, 74.535460));
        points1.add(new LatLong(42.836940, 74.538570));
        points1.add(new LatLong(42.837630, 74.529150));
        points1.add(new LatLong(42.844730, 74.539450));

        // Entry 295, label A9-3, second integer 50, thirty-one vertices. Its first twelve points
        // are also the first twelve of entry 311. It shares 42.828770,74.562410 (twice in a row
        // here) with entries 278 and 294.
        squares.add(new Square(295, "A9-3", 50, "kbodGub~eMrh@Lj]d@rTFxJwBlIiDlDiCoLyd@wHa]cAoOPwBt@_Ej@wP??jLa@dXOpVc@vEOfR}DfUeIbOqGpKaG|E}Ap@|Ch]rjCaUhw@onAmTcOzZgnBmRiCzy@kk@k_A", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.896180, 74.575280));
        points1.add(new LatLong(42.896560, 74.575710));
        points1.add(new LatLong(42.899080, 74.578460));
        points1.add(new LatLong(42.900020, 74.578970));
        points1.add(new LatLong(42.900400, 74.585620));
        points1.add(new LatLong(42.898010, 74.584980));
        points1.add(new LatLong(42.896400, 74.584590));

        // Entry 296, label A25, second integer 50, seven vertices. The same seven points appear,
        // in reverse order, in the middle of entry 297.
        squares.add(new Square(296, "A25", 50, "cdydGondfMkAuAwNeP{DeBkAqh@|M~B`IlA", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.910610, 74.573140));
        points1.add(new LatLong(42.911210, 74.579920));
        points1.add(new LatLong(42.913350, 74.587380));
        points1.add(new LatLong(42.912340, 74.603220));
        points1.add(new LatLong(42.907660, 74.607510));
        points1.add(new LatLong(42.907580, 74.612020));
        points1.add(new LatLong(42.895270, 74.612700));
        points1.add(new LatLong(42.896400, 74.584590));
        points1.add(new LatLong(42.898010, 74.584980));
        points1.add(new LatLong(42.900400, 74.585620));
        points1.add(new LatLong(42.900020, 74.578970));
        points1.add(new LatLong(42.899080, 74.578460));
        points1.add(new LatLong(42.896560, 74.575710));
        points1.add(new LatLong(42.896180, 74.575280));
        points1.add(new LatLong(42.896150, 74.574040));
        points1.add(new LatLong(42.896150, 74.574040));
        points1.add(new LatLong(42.896150, 74.574040));
        points1.add(new LatLong(42.910610, 74.573140));

        // Entry 297, label 25, eighteen vertices with the last equal to the first. The point
        // 42.896150,74.574040 is listed three times in a row, and 42.896400,74.584590 links it to
        // entries 286 and 287.
        squares.add(new Square(297, "25", 0, "i~{dGcadfMwBki@kLsm@hE_bBf\\yYNe[|kAgCaFtnDaImA}M_CjAph@zDdBvNdPjAtADvF????kyArD", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.912200, 74.630210));
        points1.add(new LatLong(42.906970, 74.631760));
        points1.add(new LatLong(42.906270, 74.638710));
        points1.add(new LatLong(42.908030, 74.639400));
        points1.add(new LatLong(42.908290, 74.643600));
        points1.add(new LatLong(42.901500, 74.644370));
        points1.add(new LatLong(42.894710, 74.646350));
        points1.add(new LatLong(42.895210, 74.630640));
        points1.add(new LatLong(42.895210, 74.626090));
        points1.add(new LatLong(42.900930, 74.625660));
        points1.add(new LatLong(42.904510, 74.626180));
        points1.add(new LatLong(42.907780, 74.626690));
        points1.add(new LatLong(42.910860, 74.627810));
        points1.add(new LatLong(42.912030, 74.627850));

        // Entry 298, label A8-2, second integer 30, fourteen vertices. Its first seven points run,
        // reversed, through entry 306. Its last six points also appear in entry 309, and the label
        // A8-2 is used again by entry 303.
        squares.add(new Square(298, "A8-2", 30, "gh|dGyeofMt_@uHjCmj@_JiCs@gYli@yCli@kKcBdaB?l[wb@tAkUgBmSeBgR_FiFG", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.951270, 74.591420));
        points1.add(new LatLong(42.950160, 74.596890));
        points1.add(new LatLong(42.937390, 74.602580));
        points1.add(new LatLong(42.932420, 74.602320));
        points1.add(new LatLong(42.932550, 74.599440));
        points1.add(new LatLong(42.933240, 74.595240));
        points1.add(new LatLong(42.930790, 74.593560));
        points1.add(new LatLong(42.932670, 74.584640));

        // Entry 299, label A17, second integer 50, eight vertices. Its corners 42.951270,74.591420
        // to 42.932670,74.584640 match entry 310 in reverse order, and 42.950160,74.596890 begins
        // entry 306.
        squares.add(new Square(299, "A17", 50, "m|ceGksgfM|Eea@xnAqb@`^r@Y~PiCfYhNnIwJvv@", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.880560, 74.587550));
        points1.add(new LatLong(42.880240, 74.612790));
        points1.add(new LatLong(42.857410, 74.613050));
        points1.add(new LatLong(42.858350, 74.586870));
        points1.add(new LatLong(42.865210, 74.587130));

        // Entry 300, label 22, five vertices. Each corner recurs in at least one of entries 273,
        // 279, 280, 281, 285 and 287.
        squares.add(new Square(300, "22", 0, "obvdGe{ffM~@w|CtmCs@{DrbD{i@s@", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.809480, 74.612790));
        points1.add(new LatLong(42.802170, 74.619100));
        points1.add(new LatLong(42.802170, 74.619100));
        points1.add(new LatLong(42.796460, 74.609830));
        points1.add(new LatLong(42.797310, 74.609510));
        points1.add(new LatLong(42.798970, 74.608830));
        points1.add(new LatLong(42.800450, 74.608250));
        points1.add(new LatLong(42.801540, 74.607830));
        points1.add(new LatLong(42.803050, 74.607190));
        points1.add(new LatLong(42.805260, 74.606010));
        points1.add(new LatLong(42.806100, 74.605710));
        points1.add(new LatLong(42.807210, 74.605610));
        points1.add(new LatLong(42.807280, 74.607160));
        points1.add(new LatLong(42.807820, 74.609570));
        points1.add(new LatLong(42.808740, 74.611370));

        // Entry 303, second integer 30, fifteen vertices and the second entry labelled A8-2. The
        // point 42.802170,74.619100 is listed twice in a row. The remaining points trace,
        // reversed, part of entry 307's list.
        squares.add(new Square(303, "A8-2", 30, "gfhdG}xkfMtl@mf@??tb@|x@iD~@kIfCgHrByErAmH~ByLjFgDz@}ERMuHkBaNwDgJ", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.801320, 74.591800));
        points1.add(new LatLong(42.802080, 74.595410));
        points1.add(new LatLong(42.802270, 74.599270));
        points1.add(new LatLong(42.802830, 74.601850));
        points1.add(new LatLong(42.800850, 74.602230));
        points1.add(new LatLong(42.798110, 74.602620));
        points1.add(new LatLong(42.798110, 74.597600));
        points1.add(new LatLong(42.796880, 74.594380));
        points1.add(new LatLong(42.796880, 74.592060));
        points1.add(new LatLong(42.799710, 74.591800));

        // Entry 304, label A8-3, second integer 50, ten vertices. The run from 42.802830,74.601850
        // back to 42.801320,74.591800 recurs in entry 307, and the rest recurs in entry 308.
        squares.add(new Square(304, "A8-3", 50, "gsfdGwugfMwCqUe@cWoBcOjKkAbPmA?j^tFbS?nMuPr@", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.941560, 74.652310));
        points1.add(new LatLong(42.937320, 74.650640));
        points1.add(new LatLong(42.931760, 74.648900));
        points1.add(new LatLong(42.923510, 74.647550));
        points1.add(new LatLong(42.919650, 74.646070));
        points1.add(new LatLong(42.918420, 74.649160));
        points1.add(new LatLong(42.918420, 74.654440));
        points1.add(new LatLong(42.915550, 74.654370));
        points1.add(new LatLong(42.913280, 74.665700));
        points1.add(new LatLong(42.914930, 74.672980));
        points1.add(new LatLong(42.918750, 74.677550));
        points1.add(new LatLong(42.930570, 74.678020));
        points1.add(new LatLong(42.935470, 74.676350));
        points1.add(new LatLong(42.940460, 74.659910));

        // Entry 305, label A1-2, with second integer 80, the highest value passed anywhere in this
        // table and used only here. Thirteen of its fourteen vertices appear in order inside entry
        // 306; only 42.940460,74.659910 is not part of that list.
        squares.add(new Square(305, "A1-2", 80, "gsfdGwugfMwCqUe@cWoBcOjKkAbPmA?j^tFbS?nMuPr@", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.950160, 74.596890));
        points1.add(new LatLong(42.950160, 74.596890));
        points1.add(new LatLong(42.948710, 74.620540));
        points1.add(new LatLong(42.942850, 74.643900));
        points1.add(new LatLong(42.941560, 74.652310));
        points1.add(new LatLong(42.937320, 74.650640));
        points1.add(new LatLong(42.931760, 74.648900));
        points1.add(new LatLong(42.923510, 74.647550));
        points1.add(new LatLong(42.919650, 74.646070));
        points1.add(new LatLong(42.918420, 74.649160));
        points1.add(new LatLong(42.918420, 74.654440));
        points1.add(new LatLong(42.915550, 74.654370));
        points1.add(new LatLong(42.913280, 74.665700));
        points1.add(new LatLong(42.914930, 74.672980));
        points1.add(new LatLong(42.918750, 74.677550));
        points1.add(new LatLong(42.930570, 74.678020));
        points1.add(new LatLong(42.935470, 74.676350));
        points1.add(new LatLong(42.930410, 74.692610));
        points1.add(new LatLong(42.919730, 74.718530));
        points1.add(new LatLong(42.887030, 74.705400));
        points1.add(new LatLong(42.882630, 74.742050));
        points1.add(new LatLong(42.863760, 74.746730));
        points1.add(new LatLong(42.863600, 74.733770));
        points1.add(new LatLong(42.867790, 74.704800));
        points1.add(new LatLong(42.882320, 74.700080));
        points1.add(new LatLong(42.889080, 74.690850));
        points1.add(new LatLong(42.888130, 74.683940));
        points1.add(new LatLong(42.892820, 74.661280));
        points1.add(new LatLong(42.894710, 74.646350));
        points1.add(new LatLong(42.901500, 74.644370));
        points1.add(new LatLong(42.908290, 74.643600));
        points1.add(new LatLong(42.908030, 74.639400));
        points1.add(new LatLong(42.906270, 74.638710));
        points1.add(new LatLong(42.906970, 74.631760));
        points1.add(new LatLong(42.912200, 74.630210));
        points1.add(new LatLong(42.912030, 74.627850));
        points1.add(new LatLong(42.916760, 74.624760));
        points1.add(new LatLong(42.919320, 74.625640));
        points1.add(new LatLong(42.920310, 74.620000));
        points1.add(new LatLong(42.927500, 74.620730));
        points1.add(new LatLong(42.929010, 74.616540));
        points1.add(new LatLong(42.930310, 74.616900));
        points1.add(new LatLong(42.930630, 74.613050));
        points1.add(new LatLong(42.929780, 74.610970));
        points1.add(new LatLong(42.932420, 74.602320));
        points1.add(new LatLong(42.937390, 74.602580));

        // Entry 306, label A1, second integer 50, forty-six vertices, the longest list in the
        // table. It starts with the same point twice, runs through entry 305's points, and then
        // visits corners of entries 255, 268, 270, 298 and 309.
        squares.add(new Square(306, "A1", 50, "ouceGquhfM??`HyrCrc@_qC`Gqs@nYlIva@zIpr@lGbWfHtFiR?_`@|PLdMyeAiIol@{Vq[{hA}As]lIr^sdBvaA_aDjkE`qAnZadF|tBg\\^~oAeY`tDyyAn\\gi@tx@|Ddj@i\\rlCyJh|Ami@jKmi@xCr@fY~IhCkClj@u_@tH`@vMq\\hR_OoDeEfb@}k@qCmHdYcGgA_A`WhD~KoO`u@a^s@", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.805160, 74.567840));
        points1.add(new LatLong(42.805410, 74.568630));
        points1.add(new LatLong(42.804630, 74.573800));
        points1.add(new LatLong(42.804340, 74.577430));
        points1.add(new LatLong(42.804280, 74.579530));
        points1.add(new LatLong(42.804030, 74.586440));
        points1.add(new LatLong(42.817850, 74.595370));
        points1.add(new LatLong(42.815170, 74.604080));
        points1.add(new LatLong(42.811460, 74.611070));
        points1.add(new LatLong(42.809480, 74.612790));
        points1.add(new LatLong(42.808740, 74.611370));
        points1.add(new LatLong(42.807820, 74.609570));
        points1.add(new LatLong(42.807280, 74.607160));
        points1.add(new LatLong(42.807210, 74.605610));
        points1.add(new LatLong(42.806100, 74.605710));
        points1.add(new LatLong(42.805260, 74.606010));
        points1.add(new LatLong(42.803050, 74.607190));
        points1.add(new LatLong(42.802830, 74.601850));
        points1.add(new LatLong(42.802270, 74.599270));
        points1.add(new LatLong(42.802080, 74.595410));
        points1.add(new LatLong(42.801320, 74.591800));
        points1.add(new LatLong(42.799710, 74.591800));
        points1.add(new LatLong(42.796880, 74.592060));
        points1.add(new LatLong(42.778420, 74.580600));

        // Entry 307, label A8-1, second integer 20, twenty-four vertices. Its last point,
        // 42.778420,74.580600, is the southernmost latitude in the table and recurs in entry 308.
        squares.add(new Square(307, "A8-1", 20, "gkgdG_`cfMq@}CzCi_@x@uUJcLp@ej@kuAyv@vOmu@dVuj@jKwIrCzGvDfJjB`NLtH|ESfD{@xLkFj@j`@nBbOd@bWvCpU`I?tPs@jrBrfA", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.795120, 74.607680));
        points1.add(new LatLong(42.796530, 74.610000));
        points1.add(new LatLong(42.795120, 74.607680));
        points1.add(new LatLong(42.795120, 74.607680));
        points1.add(new LatLong(42.795120, 74.607680));
        points1.add(new LatLong(42.794820, 74.607180));
        points1.add(new LatLong(42.794820, 74.607180));
        points1.add(new LatLong(42.778420, 74.580600));
        points1.add(new LatLong(42.796880, 74.592060));
        points1.add(new LatLong(42.796880, 74.594380));
        points1.add(new LatLong(42.798110, 74.597600));
        points1.add(new LatLong(42.798110, 74.602620));
        points1.add(new LatLong(42.800850, 74.602230));
        points1.add(new LatLong(42.802830, 74.601850));
        points1.add(new LatLong(42.802830, 74.601850));
        points1.add(new LatLong(42.803050, 74.607190));
        points1.add(new LatLong(42.801540, 74.607830));
        points1.add(new LatLong(42.800450, 74.608250));
        points1.add(new LatLong(42.798970, 74.608830));
        points1.add(new LatLong(42.797310, 74.609510));
        points1.add(new LatLong(42.796460, 74.609830));

        // Entry 308, label A8-4, second integer 20, twenty-one vertices. It lists
        // 42.795120,74.607680 at four of its positions and repeats two other points back to back,
        // so several steps have zero length.
        squares.add(new Square(308, "A8-4", 20, "oledG_yjfMyGoMxGnM????z@bB??neBbeDkrBsfA?oMuFcS?k^cPlAkKjA??k@k`@lH_CxEsAfHsBjIgChD_A", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.929780, 74.610970));
        points1.add(new LatLong(42.930630, 74.613050));
        points1.add(new LatLong(42.930310, 74.616900));
        points1.add(new LatLong(42.929010, 74.616540));
        points1.add(new LatLong(42.927500, 74.620730));
        points1.add(new LatLong(42.920310, 74.620000));
        points1.add(new LatLong(42.919320, 74.625640));
        points1.add(new LatLong(42.916760, 74.624760));
        points1.add(new LatLong(42.912030, 74.627850));
        points1.add(new LatLong(42.910860, 74.627810));
        points1.add(new LatLong(42.907780, 74.626690));
        points1.add(new LatLong(42.904510, 74.626180));
        points1.add(new LatLong(42.900930, 74.625660));
        points1.add(new LatLong(42.895210, 74.626090));
        points1.add(new LatLong(42.895270, 74.612700));
        points1.add(new LatLong(42.907580, 74.612020));
        points1.add(new LatLong(42.907560, 74.609910));
        points1.add(new LatLong(42.911240, 74.610300));
        points1.add(new LatLong(42.913310, 74.610690));
        points1.add(new LatLong(42.917040, 74.611460));
        points1.add(new LatLong(42.918360, 74.609010));
        points1.add(new LatLong(42.919250, 74.605150));
        points1.add(new LatLong(42.924250, 74.608950));
        points1.add(new LatLong(42.927600, 74.608430));
        points1.add(new LatLong(42.929340, 74.608240));

        // Entry 309, label 8, twenty-five vertices. Most of its points recur in entries 298 and
        // 310, and 42.895270,74.612700 is shared with entries 273, 287 and 297.
        squares.add(new Square(309, "8", 0, "cv_eGqmkfMiD_L~@aWbGfAlHeY|k@pCdEgb@~NnDp\\iRhFFfR~ElSdBjUfBvb@uAKtrA}kAfCBdL_VmA}KmAiVyCgGhNqDbWg^wV}SfB{Id@", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.941500, 74.567380));
        points1.add(new LatLong(42.950390, 74.565580));
        points1.add(new LatLong(42.951270, 74.591420));
        points1.add(new LatLong(42.932670, 74.584640));
        points1.add(new LatLong(42.930790, 74.593560));
        points1.add(new LatLong(42.933240, 74.595240));
        points1.add(new LatLong(42.932550, 74.599440));
        points1.add(new LatLong(42.932420, 74.602320));
        points1.add(new LatLong(42.929780, 74.610970));
        points1.add(new LatLong(42.929340, 74.608240));
        points1.add(new LatLong(42.927600, 74.608430));
        points1.add(new LatLong(42.924250, 74.608950));
        points1.add(new LatLong(42.919250, 74.605150));
        points1.add(new LatLong(42.918360, 74.609010));
        points1.add(new LatLong(42.917040, 74.611460));
        points1.add(new LatLong(42.913310, 74.610690));
        points1.add(new LatLong(42.911240, 74.610300));
        points1.add(new LatLong(42.907560, 74.609910));
        points1.add(new LatLong(42.907660, 74.607510));
        points1.add(new LatLong(42.912340, 74.603220));
        points1.add(new LatLong(42.913350, 74.587380));
        points1.add(new LatLong(42.911210, 74.579920));
        points1.add(new LatLong(42.910610, 74.573140));
        points1.add(new LatLong(42.916900, 74.571890));
        points1.add(new LatLong(42.919320, 74.572230));
        points1.add(new LatLong(42.922460, 74.571120));
        points1.add(new LatLong(42.932200, 74.569190));

        // Entry 310, label A18, second integer 50, twenty-seven vertices. It shares the
        // northernmost point, 42.951270,74.591420, with entry 299. It also reverses entry 309's
        // run from 42.929340,74.608240 to 42.907560,74.609910.
        squares.add(new Square(310, "A18", 50, "k_beGc}bfMqv@fJoDo`DfsBji@vJwv@iNoIhCgYX_QnOau@vA`PzIe@|SgBf^vVpDcWfGiNhVxC|KlA~UlAS~Mg\\xYiE~aBjLrm@vBji@if@xFcNcAsR|E{{@`K", points1));

        points1 = new ArrayList<>();
        points1.add(new LatLong(42.844700, 74.542670));
        points1.add(new LatLong(42.838040, 74.542600));
        points1.add(new LatLong(42.833180, 74.542410));
        points1.add(new LatLong(42.829720, 74.542370));
        points1.add(new LatLong(42.827830, 74.542970));
        points1.add(new LatLong(42.826160, 74.543820));
        points1.add(new LatLong(42.825290, 74.544510));
        points1.add(new LatLong(42.827450, 74.550560));
        points1.add(new LatLong(42.829010, 74.555370));
        points1.add(new LatLong(42.829350, 74.558010));
        points1.add(new LatLong(42.829260, 74.558610));
        points1.add(new LatLong(42.828990, 74.559570));
        points1.add(new LatLong(42.830130, 74.559830));
        points1.add(new LatLong(42.830090, 74.555970));
        points1.add(new LatLong(42.829590, 74.553780));
        points1.add(new LatLong(42.826690, 74.545200));
        points1.add(new LatLong(42.829050, 74.544000));
        points1.add(new LatLong(42.844660, 74.544080));
        // Entry 311, label A9-4, second integer 0. Unlike the other entries, its string is
        // readable text naming the road between A9-1 and A9-3. Its first twelve points are the
        // first twelve of entry 295 (A9-3), and its last six reverse points of entry 292 (A9-1).
        squares.add(new Square(311, "A9-4", 0, "Дорога между A9-1 и A9-3", points1));
    }
}
