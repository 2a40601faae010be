/*
 * Holds fixed integer data and has no methods: 413 int constants, attr1 through attr413, whose
 * values all lie between 0 and 108, and 26 int arrays whose entries fall in two numeric bands, one
 * just under 17 million and one just over 2.13 billion. Every member is public, static and final,
 * so the class keeps no per-instance state and callers need no setup or call order before reading
 * it. Within each array the entries appear in ascending order, with lower-band values before
 * upper-band ones. Many values appear in several arrays, usually at a different position in each.
 */
package app.resources.ids;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one; an instance would carry no fields of its own, and every value is reached
 * through the class name.
 */
public final class AttrIds {
	/**
	 * Each attrN field is a static final int set from a literal, which makes it a compile-time
	 * constant. javac copies the value into every class that reads it, so a class compiled against
	 * an earlier value keeps that value until it is recompiled.
	 */
	public static final int attr1 = 21;
	public static final int attr2 = 61;
	public static final int attr3 = 16;
	public static final int attr4 = 44;
	/**
	 * The value 23 is shared with attr15, so code that compares values cannot tell these two
	 * fields apart. Using both as case labels in one switch fails to compile because the labels
	 * duplicate.
	 */
	public static final int attr5 = 23;
	public static final int attr6 = 59;
	public static final int attr7 = 33;
	public static final int attr8 = 11;
	public static final int attr9 = 1;
	public static final int attr10 = 35;
	public static final int attr11 = 4;
	public static final int attr12 = 12;
	/**
	 * Zero is the lowest value in the class and is held by many fields, among them attr13, attr18,
	 * attr26 and attr57, so a zero read back does not show which field supplied it.
	 */
	public static final int attr13 = 0;
	public static final int attr14 = 47;
	public static final int attr15 = 23;
	public static final int attr16 = 30;
	public static final int attr17 = 39;
	public static final int attr18 = 0;
	public static final int attr19 = 5;
	public static final int attr20 = 45;
	public static final int attr21 = 62;
	public static final int attr22 = 5;
	public static final int attr23 = 37;
	public static final int attr24 = 5;
	public static final int attr25 = 86;
	public static final int attr26 = 0;
	public static final int attr27 = 71;
	public static final int attr28 = 1;
	public static final int attr29 = 3;
	public static final int attr30 = 3;
	public static final int attr31 = 2;
	public static final int attr32 = 57;
	public static final int attr33 = 84;
	public static final int attr34 = 54;
	public static final int attr35 = 14;
	public static final int attr36 = 11;
	public static final int attr37 = 73;
	public static final int attr38 = 32;
	public static final int attr39 = 11;
	public static final int attr40 = 3;
	public static final int attr41 = 1;
	public static final int attr42 = 7;
	public static final int attr43 = 83;
	public static final int attr44 = 22;
	public static final int attr45 = 21;
	public static final int attr46 = 7;
	public static final int attr47 = 11;
	public static final int attr48 = 10;
	public static final int attr49 = 21;
	public static final int attr50 = 92;
	public static final int attr51 = 58;
	public static final int attr52 = 3;
	public static final int attr53 = 24;
	public static final int attr54 = 37;
	public static final int attr55 = 50;
	public static final int attr56 = 3;
	public static final int attr57 = 0;
	public static final int attr58 = 17;
	public static final int attr59 = 1;
	public static final int attr60 = 36;
	public static final int attr61 = 29;
	public static final int attr62 = 3;
	public static final int attr63 = 71;
	public static final int attr64 = 3;
	public static final int attr65 = 1;
	public static final int attr66 = 50;
	public static final int attr67 = 91;
	public static final int attr68 = 55;
	public static final int attr69 = 57;
	public static final int attr70 = 3;
	public static final int attr71 = 96;
	public static final int attr72 = 16;
	public static final int attr73 = 42;
	public static final int attr74 = 6;
	public static final int attr75 = 11;
	public static final int attr76 = 14;
	public static final int attr77 = 54;
	public static final int attr78 = 33;
	public static final int attr79 = 4;
	public static final int attr80 = 18;
	public static final int attr81 = 5;
	public static final int attr82 = 69;
	public static final int attr83 = 7;
	public static final int attr84 = 9;
	public static final int attr85 = 2;
	public static final int attr86 = 13;
	public static final int attr87 = 1;
	public static final int attr88 = 46;
	public static final int attr89 = 2;
	public static final int attr90 = 93;
	public static final int attr91 = 97;
	public static final int attr92 = 20;
	public static final int attr93 = 103;
	public static final int attr94 = 1;
	public static final int attr95 = 0;
	public static final int attr96 = 3;
	public static final int attr97 = 17;
	public static final int attr98 = 101;
	/**
	 * At 108 this is the largest value in the class. If any of these values is used as a position
	 * into one of the arrays below, 108 is the last valid index of themeAttrIds, which has 109
	 * entries, and it is valid in widgetAttrIds, which has 111. It is past the end of
	 * layoutAttrIds (90 entries) and textAttrIds (67 entries), where Java throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final int attr99 = 108;
	public static final int attr100 = 3;
	public static final int attr101 = 9;
	public static final int attr102 = 2;
	public static final int attr103 = 51;
	public static final int attr104 = 89;
	public static final int attr105 = 8;
	public static final int attr106 = 5;
	public static final int attr107 = 13;
	public static final int attr108 = 106;
	public static final int attr109 = 61;
	public static final int attr110 = 5;
	public static final int attr111 = 2;
	public static final int attr112 = 22;
	public static final int attr113 = 15;
	public static final int attr114 = 8;
	public static final int attr115 = 4;
	public static final int attr116 = 3;
	public static final int attr117 = 2;
	public static final int attr118 = 84;
	public static final int attr119 = 55;
	public static final int attr120 = 7;
	public static final int attr121 = 7;
	public static final int attr122 = 2;
	public static final int attr123 = 74;
	public static final int attr124 = 18;
	public static final int attr125 = 0;
	public static final int attr126 = 4;
	public static final int attr127 = 72;
	public static final int attr128 = 8;
	public static final int attr129 = 42;
	public static final int attr130 = 0;
	public static final int attr131 = 11;
	public static final int attr132 = 36;
	public static final int attr133 = 38;
	public static final int attr134 = 10;
	public static final int attr135 = 15;
	public static final int attr136 = 60;
	public static final int attr137 = 0;
	public static final int attr138 = 56;
	public static final int attr139 = 3;
	public static final int attr140 = 19;
	public static final int attr141 = 21;
	public static final int attr142 = 5;
	public static final int attr143 = 25;
	public static final int attr144 = 0;
	public static final int attr145 = 1;
	public static final int attr146 = 2;
	public static final int attr147 = 8;
	public static final int attr148 = 9;
	public static final int attr149 = 6;
	public static final int attr150 = 10;
	public static final int attr151 = 98;
	public static final int attr152 = 7;
	public static final int attr153 = 7;
	public static final int attr154 = 4;
	public static final int attr155 = 10;
	public static final int attr156 = 9;
	public static final int attr157 = 80;
	public static final int attr158 = 80;
	public static final int attr159 = 34;
	public static final int attr160 = 4;
	public static final int attr161 = 4;
	public static final int attr162 = 6;
	public static final int attr163 = 24;
	public static final int attr164 = 88;
	public static final int attr165 = 10;
	public static final int attr166 = 15;
	public static final int attr167 = 1;
	public static final int attr168 = 5;
	public static final int attr169 = 65;
	public static final int attr170 = 9;
	public static final int attr171 = 0;
	public static final int attr172 = 82;
	public static final int attr173 = 85;
	public static final int attr174 = 8;
	public static final int attr175 = 83;
	public static final int attr176 = 29;
	public static final int attr177 = 52;
	public static final int attr178 = 0;
	public static final int attr179 = 1;
	public static final int attr180 = 8;
	public static final int attr181 = 64;
	public static final int attr182 = 8;
	public static final int attr183 = 55;
	public static final int attr184 = 56;
	public static final int attr185 = 35;
	public static final int attr186 = 2;
	public static final int attr187 = 7;
	public static final int attr188 = 64;
	public static final int attr189 = 79;
	public static final int attr190 = 76;
	public static final int attr191 = 0;
	public static final int attr192 = 107;
	public static final int attr193 = 90;
	public static final int attr194 = 72;
	public static final int attr195 = 23;
	public static final int attr196 = 59;
	public static final int attr197 = 6;
	public static final int attr198 = 1;
	public static final int attr199 = 5;
	public static final int attr200 = 38;
	public static final int attr201 = 5;
	public static final int attr202 = 0;
	public static final int attr203 = 99;
	public static final int attr204 = 6;
	public static final int attr205 = 22;
	public static final int attr206 = 73;
	public static final int attr207 = 48;
	public static final int attr208 = 9;
	public static final int attr209 = 13;
	public static final int attr210 = 12;
	public static final int attr211 = 2;
	public static final int attr212 = 77;
	public static final int attr213 = 4;
	public static final int attr214 = 4;
	public static final int attr215 = 45;
	public static final int attr216 = 63;
	public static final int attr217 = 2;
	public static final int attr218 = 17;
	public static final int attr219 = 19;
	public static final int attr220 = 9;
	public static final int attr221 = 56;
	public static final int attr222 = 18;
	public static final int attr223 = 41;
	public static final int attr224 = 104;
	public static final int attr225 = 43;
	public static final int attr226 = 39;
	public static final int attr227 = 28;
	public static final int attr228 = 0;
	public static final int attr229 = 7;
	public static final int attr230 = 87;
	public static final int attr231 = 7;
	public static final int attr232 = 2;
	public static final int attr233 = 1;
	public static final int attr234 = 16;
	public static final int attr235 = 1;
	public static final int attr236 = 1;
	public static final int attr237 = 0;
	public static final int attr238 = 1;
	public static final int attr239 = 6;
	public static final int attr240 = 33;
	public static final int attr241 = 2;
	public static final int attr242 = 9;
	public static final int attr243 = 100;
	public static final int attr244 = 1;
	public static final int attr245 = 16;
	public static final int attr246 = 16;
	public static final int attr247 = 2;
	public static final int attr248 = 6;
	public static final int attr249 = 34;
	public static final int attr250 = 4;
	public static final int attr251 = 10;
	public static final int attr252 = 20;
	public static final int attr253 = 18;
	public static final int attr254 = 6;
	public static final int attr255 = 6;
	public static final int attr256 = 74;
	public static final int attr257 = 87;
	public static final int attr258 = 17;
	public static final int attr259 = 19;
	public static final int attr260 = 8;
	public static final int attr261 = 57;
	public static final int attr262 = 66;
	public static final int attr263 = 88;
	public static final int attr264 = 52;
	public static final int attr265 = 75;
	public static final int attr266 = 12;
	public static final int attr267 = 75;
	public static final int attr268 = 2;
	public static final int attr269 = 3;
	public static final int attr270 = 4;
	public static final int attr271 = 81;
	public static final int attr272 = 61;
	public static final int attr273 = 4;
	public static final int attr274 = 27;
	public static final int attr275 = 5;
	public static final int attr276 = 19;
	public static final int attr277 = 43;
	public static final int attr278 = 4;
	public static final int attr279 = 40;
	public static final int attr280 = 9;
	public static final int attr281 = 20;
	public static final int attr282 = 13;
	public static final int attr283 = 27;
	public static final int attr284 = 0;
	public static final int attr285 = 81;
	public static final int attr286 = 3;
	public static final int attr287 = 1;
	public static final int attr288 = 6;
	public static final int attr289 = 27;
	public static final int attr290 = 28;
	public static final int attr291 = 3;
	public static final int attr292 = 8;
	public static final int attr293 = 1;
	public static final int attr294 = 6;
	public static final int attr295 = 0;
	public static final int attr296 = 95;
	public static final int attr297 = 0;
	public static final int attr298 = 10;
	public static final int attr299 = 4;
	public static final int attr300 = 14;
	public static final int attr301 = 5;
	public static final int attr302 = 14;
	public static final int attr303 = 3;
	public static final int attr304 = 4;
	public static final int attr305 = 5;
	public static final int attr306 = 26;
	public static final int attr307 = 4;
	public static final int attr308 = 14;
	public static final int attr309 = 86;
	public static final int attr310 = 19;
	public static final int attr311 = 13;
	public static final int attr312 = 24;
	public static final int attr313 = 59;
	public static final int attr314 = 11;
	public static final int attr315 = 8;
	public static final int attr316 = 0;
	public static final int attr317 = 15;
	public static final int attr318 = 70;
	public static final int attr319 = 31;
	public static final int attr320 = 13;
	public static final int attr321 = 69;
	public static final int attr322 = 15;
	public static final int attr323 = 27;
	public static final int attr324 = 26;
	public static final int attr325 = 18;
	public static final int attr326 = 0;
	public static final int attr327 = 1;
	public static final int attr328 = 22;
	public static final int attr329 = 46;
	public static final int attr330 = 48;
	public static final int attr331 = 3;
	public static final int attr332 = 30;
	public static final int attr333 = 8;
	public static final int attr334 = 2;
	public static final int attr335 = 62;
	public static final int attr336 = 66;
	public static final int attr337 = 76;
	public static final int attr338 = 0;
	public static final int attr339 = 7;
	public static final int attr340 = 17;
	public static final int attr341 = 44;
	public static final int attr342 = 28;
	public static final int attr343 = 78;
	public static final int attr344 = 0;
	public static final int attr345 = 7;
	public static final int attr346 = 68;
	public static final int attr347 = 102;
	public static final int attr348 = 8;
	public static final int attr349 = 3;
	public static final int attr350 = 4;
	public static final int attr351 = 5;
	public static final int attr352 = 24;
	public static final int attr353 = 82;
	public static final int attr354 = 67;
	public static final int attr355 = 1;
	public static final int attr356 = 2;
	public static final int attr357 = 53;
	public static final int attr358 = 32;
	public static final int attr359 = 2;
	public static final int attr360 = 54;
	public static final int attr361 = 63;
	public static final int attr362 = 1;
	public static final int attr363 = 85;
	public static final int attr364 = 1;
	public static final int attr365 = 40;
	public static final int attr366 = 0;
	public static final int attr367 = 25;
	public static final int attr368 = 47;
	public static final int attr369 = 25;
	public static final int attr370 = 5;
	public static final int attr371 = 49;
	public static final int attr372 = 67;
	public static final int attr373 = 77;
	public static final int attr374 = 20;
	public static final int attr375 = 1;
	public static final int attr376 = 12;
	public static final int attr377 = 89;
	public static final int attr378 = 70;
	public static final int attr379 = 26;
	public static final int attr380 = 79;
	public static final int attr381 = 4;
	public static final int attr382 = 31;
	public static final int attr383 = 6;
	public static final int attr384 = 17;
	public static final int attr385 = 8;
	public static final int attr386 = 28;
	public static final int attr387 = 9;
	public static final int attr388 = 65;
	public static final int attr389 = 10;
	public static final int attr390 = 78;
	public static final int attr391 = 10;
	public static final int attr392 = 68;
	public static final int attr393 = 23;
	public static final int attr394 = 94;
	public static final int attr395 = 19;
	public static final int attr396 = 6;
	public static final int attr397 = 58;
	public static final int attr398 = 18;
	public static final int attr399 = 15;
	public static final int attr400 = 49;
	public static final int attr401 = 0;
	public static final int attr402 = 62;
	public static final int attr403 = 58;
	public static final int attr404 = 29;
	public static final int attr405 = 7;
	public static final int attr406 = 16;
	public static final int attr407 = 53;
	public static final int attr408 = 60;
	public static final int attr409 = 12;
	public static final int attr410 = 5;
	public static final int attr411 = 41;
	public static final int attr412 = 60;
	/**
	 * The int fields are numbered attr1 to attr413 with no gaps in the names, while their values
	 * repeat freely, so the numbering alone says nothing about the value.
	 */
	public static final int attr413 = 0;
	/**
	 * Holds 109 entries in ascending order: 27 from the lower band, then 82 from the upper band.
	 * static final fixes only the array reference, not its elements, so a write to any element is
	 * seen by every reader of this field. Inserting an entry shifts the position of every entry
	 * after it. The largest entry, 2130903879, is below int's maximum of 2147483647, and a literal
	 * above that maximum would not compile as an int.
	 */
	public static final int[] themeAttrIds = new int[]{
			16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 
			16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 
			16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903083, 2130903116, 2130903117, 
			2130903118, 2130903169, 2130903238, 2130903308, 2130903369, 2130903370, 2130903371, 2130903372, 2130903373, 2130903374, 
			2130903375, 2130903376, 2130903377, 2130903378, 2130903379, 2130903380, 2130903381, 2130903383, 2130903384, 2130903385, 
			2130903386, 2130903387, 2130903487, 2130903488, 2130903489, 2130903490, 2130903491, 2130903492, 2130903493, 2130903494, 
			2130903495, 2130903496, 2130903497, 2130903498, 2130903499, 2130903500, 2130903501, 2130903502, 2130903503, 2130903504, 
			2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 
			2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 
			2130903525, 2130903526, 2130903527, 2130903528, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 
			2130903536, 2130903537, 2130903609, 2130903610, 2130903646, 2130903654, 2130903866, 2130903868, 2130903879
	};
	/**
	 * Holds 90 entries. Many are shared with themeAttrIds, but some, such as 16842965 through
	 * 16842969 and 2130903540, appear here and not there. Positions are per array: 16843840 sits
	 * at index 13 here, at index 26 in themeAttrIds and at index 10 in extraAttrIds17.
	 */
	public static final int[] layoutAttrIds = new int[]{
			16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040, 16843071, 
			16843072, 16843699, 16843700, 16843840, 2130903116, 2130903117, 2130903118, 2130903169, 2130903235, 2130903238, 
			2130903369, 2130903370, 2130903371, 2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903377, 2130903378, 
			2130903379, 2130903380, 2130903381, 2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903479, 2130903487, 
			2130903488, 2130903489, 2130903490, 2130903491, 2130903492, 2130903493, 2130903494, 2130903495, 2130903496, 2130903497, 
			2130903498, 2130903499, 2130903500, 2130903501, 2130903502, 2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 
			2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 
			2130903518, 2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 
			2130903528, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903540
	};
	/**
	 * Unlike the int fields, arrays are not compile-time constants. They are built when the class
	 * is initialized, in the order they are written, and other classes read them through this
	 * class at run time instead of copying their contents.
	 */
	public static final int[] dimenAttrIds = new int[]{2130903240, 2130903658};
	/**
	 * Matches themeAttrIds plus three entries, 16843189, 16843190 and 2130903296, and minus its
	 * last entry, 2130903879. That gives 109 + 3 - 1 = 111 entries. Because the extra entries fall
	 * early in the order, every later shared value sits at a higher index here than in
	 * themeAttrIds; for example, 16843551 is at index 15 here and index 13 there.
	 */
	public static final int[] widgetAttrIds = new int[]{
		16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 
		16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 
		16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130903083, 
		2130903116, 2130903117, 2130903118, 2130903169, 2130903238, 2130903296, 2130903308, 2130903369, 2130903370, 2130903371, 
		2130903372, 2130903373, 2130903374, 2130903375, 2130903376, 2130903377, 2130903378, 2130903379, 2130903380, 2130903381, 
		2130903383, 2130903384, 2130903385, 2130903386, 2130903387, 2130903487, 2130903488, 2130903489, 2130903490, 2130903491, 
		2130903492, 2130903493, 2130903494, 2130903495, 2130903496, 2130903497, 2130903498, 2130903499, 2130903500, 2130903501, 
		2130903502, 2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 
		2130903512, 2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903518, 2130903519, 2130903520, 2130903521, 
		2130903522, 2130903523, 2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903530, 2130903531, 2130903532, 
		2130903533, 2130903534, 2130903535, 2130903536, 2130903537, 2130903609, 2130903610, 2130903646, 2130903654, 2130903866, 
		2130903868
	};
	/**
	 * Holds nine upper-band entries: 2130903090, then a run from 2130903277 to 2130903282, then
	 * 2130903284 and 2130903285. 2130903283 is skipped between them, yet the ascending order still
	 * holds.
	 */
	public static final int[] colorAttrIds = new int[]{2130903090, 2130903277, 2130903278, 2130903279, 2130903280, 2130903281, 2130903282, 2130903284, 2130903285};
	/**
	 * Holds nine upper-band entries and shares none with colorAttrIds. Its tail, 2130903684 to
	 * 2130903686, is a consecutive run followed by 2130903881.
	 */
	public static final int[] drawableAttrIds = new int[]{2130903082, 2130903147, 2130903254, 2130903274, 2130903630, 2130903684, 2130903685, 2130903686, 2130903881};
	/**
	 * Holds 18 entries: twelve in the lower band and six in the upper band. Dropping 16843551 from
	 * the first twelve gives exactly the eleven entries of extraAttrIds17.
	 */
	public static final int[] extraAttrIds1 = new int[]{
		16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 
		16843770, 16843840, 2130903276, 2130903400, 2130903609, 2130903611, 2130903866, 2130903868
	};
	/**
	 * Differs from extraAttrIds1 by dropping 16843552 and 16843553 and adding 2130903883 through
	 * 2130903886 at the end, so it has 18 - 2 + 4 = 20 entries.
	 */
	public static final int[] extraAttrIds2 = new int[]{
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 
		2130903276, 2130903400, 2130903609, 2130903611, 2130903866, 2130903868, 2130903883, 2130903884, 2130903885, 2130903886
	};
	/**
	 * Holds twelve entries, all in the upper band. Four of them, 2130903276, 2130903400,
	 * 2130903611 and 2130903866, are also in extraAttrIds1, extraAttrIds2 and extraAttrIds4.
	 */
	public static final int[] extraAttrIds3 = new int[]{2130903276, 2130903308, 2130903400, 2130903472, 2130903611, 2130903646, 2130903649, 2130903650, 2130903651, 2130903652, 2130903713, 2130903866};
	/**
	 * Its first 16 entries match extraAttrIds2 exactly, and both arrays have 20 entries. Only the
	 * tail differs: this array has 2130903882 where extraAttrIds2 has 2130903886. Keeping
	 * ascending order moves 2130903883 from index 16 in extraAttrIds2 to index 17 here.
	 */
	public static final int[] extraAttrIds4 = new int[]{
		16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 
		2130903276, 2130903400, 2130903609, 2130903611, 2130903866, 2130903868, 2130903882, 2130903883, 2130903884, 2130903885
	};
	/**
	 * Holds ten upper-band entries, including the run 2130903611 to 2130903613 and then
	 * 2130903623, 2130903625 and 2130903626. The skipped 2130903624 appears in extraAttrIds8
	 * instead.
	 */
	public static final int[] extraAttrIds5 = new int[]{2130903400, 2130903611, 2130903612, 2130903613, 2130903623, 2130903625, 2130903626, 2130903870, 2130903871, 2130903872};
	/**
	 * Holds 67 entries: nine in the lower band, then the upper band. It has the run from
	 * 2130903487 to 2130903537 that themeAttrIds also has, but without 2130903518, and it ends
	 * with 2130903589, 2130903593, 2130903597 and 2130903599, which are not in themeAttrIds.
	 */
	public static final int[] textAttrIds = new int[]{
		16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130903116, 
		2130903117, 2130903118, 2130903169, 2130903238, 2130903487, 2130903488, 2130903489, 2130903490, 2130903491, 2130903492, 
		2130903493, 2130903494, 2130903495, 2130903496, 2130903497, 2130903498, 2130903499, 2130903500, 2130903501, 2130903502, 
		2130903503, 2130903504, 2130903505, 2130903506, 2130903507, 2130903508, 2130903509, 2130903510, 2130903511, 2130903512, 
		2130903513, 2130903514, 2130903515, 2130903516, 2130903517, 2130903519, 2130903520, 2130903521, 2130903522, 2130903523, 
		2130903524, 2130903525, 2130903526, 2130903527, 2130903528, 2130903530, 2130903531, 2130903532, 2130903533, 2130903534, 
		2130903535, 2130903536, 2130903537, 2130903589, 2130903593, 2130903597, 2130903599
	};
	/**
	 * Holds six consecutive values, 2130903600 to 2130903605. The next value, 2130903606, starts
	 * the upper part of extraAttrIds9.
	 */
	public static final int[] extraAttrIds6 = new int[]{2130903600, 2130903601, 2130903602, 2130903603, 2130903604, 2130903605};
	/**
	 * Holds six entries. Five of them, 2130903083, 2130903308, 2130903610, 2130903646 and
	 * 2130903866, are also in themeAttrIds, while 2130903608 appears in no other array in this
	 * class.
	 */
	public static final int[] extraAttrIds7 = new int[]{2130903083, 2130903308, 2130903608, 2130903610, 2130903646, 2130903866};
	/**
	 * Holds two entries, both falling in gaps of extraAttrIds5: 2130903624 lies between its
	 * 2130903623 and 2130903625, and 2130903627 lies just after its 2130903626.
	 */
	public static final int[] extraAttrIds8 = new int[]{2130903624, 2130903627};
	/**
	 * Holds six upper-band entries. 2130903479 is shared with layoutAttrIds, and 2130903609 is
	 * shared with several other arrays.
	 */
	public static final int[] extraAttrIds9 = new int[]{2130903086, 2130903275, 2130903479, 2130903606, 2130903609, 2130903706};
	/**
	 * Holds two entries. 2130903480 is also in animationAttrIds, where it sits at index 5 rather
	 * than index 1.
	 */
	public static final int[] extraAttrIds10 = new int[]{2130903290, 2130903480};
	/**
	 * Holds three consecutive values, 2130903783 to 2130903785. The value just below them,
	 * 2130903782, is the last entry of extraAttrIds12.
	 */
	public static final int[] extraAttrIds11 = new int[]{2130903783, 2130903784, 2130903785};
	/**
	 * Holds two entries. The second, 2130903782, sits directly before the run held by
	 * extraAttrIds11.
	 */
	public static final int[] extraAttrIds12 = new int[]{2130903199, 2130903782};
	/**
	 * Holds twelve upper-band entries. They begin and end with runs of three, 2130903305 to
	 * 2130903307 and 2130903855 to 2130903857, with six separate values between them.
	 */
	public static final int[] extraAttrIds13 = new int[]{2130903305, 2130903306, 2130903307, 2130903545, 2130903585, 2130903592, 2130903614, 2130903620, 2130903628, 2130903855, 2130903856, 2130903857};
	/**
	 * Holds five entries, and each one is also in themeAttrIds, though each sits at a different
	 * index there.
	 */
	public static final int[] extraAttrIds14 = new int[]{16842972, 16843551, 2130903518, 2130903609, 2130903879};
	/**
	 * Holds two entries, one from each band. 2130903239 is also the first entry of menuAttrIds.
	 */
	public static final int[] extraAttrIds15 = new int[]{16842960, 2130903239};
	/**
	 * The only array here with a single entry, so 0 is its only valid index and its length is 1.
	 */
	public static final int[] extraAttrIds16 = new int[]{2130903292};
	/**
	 * Holds eleven entries, all in the lower band: a run of nine from 16843552 to 16843560, then
	 * 16843770 and 16843840.
	 */
	public static final int[] extraAttrIds17 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840};
	/**
	 * Holds eleven entries. It starts with the same lower-band value as extraAttrIds15, 16842960,
	 * followed by ten upper-band values in ascending order.
	 */
	public static final int[] animationAttrIds = new int[]{16842960, 2130903097, 2130903236, 2130903237, 2130903321, 2130903480, 2130903607, 2130903646, 2130903725, 2130903865, 2130903867};
	/**
	 * The last member of the class. It holds five entries: 2130903239, then the consecutive run
	 * 2130903678 to 2130903681.
	 */
	public static final int[] menuAttrIds = new int[]{2130903239, 2130903678, 2130903679, 2130903680, 2130903681};
}
