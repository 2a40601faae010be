/*
 * Holds read-only data with no logic: 219 int constants whose values run from 0 to 124, and 29 int
 * arrays of resource ids, each listed in ascending order. No constant names an array, so which
 * array a given index constant is meant for is decided only in the code that reads them.
 * Reordering an array, or adding to or removing from it, therefore changes the id that every index
 * aimed at it selects.
 */
package app.resources;

/**
 * Attribute index constants and attribute resource id arrays used to read styled attributes.
 */
public final class ResourceIds {
    /**
     * Each constant is a compile-time constant, so Java copies its value into every class that
     * reads it. After a value is changed here, those classes must be recompiled or they keep the
     * old number.
     */
    public static final int CONST_1 = 0;
    /**
     * Many constants share a value: CONST_2 and CONST_8 are both 7, and CONST_1, CONST_12 and
     * CONST_29 are all 0. They are separate fields, so editing one leaves the others as they are.
     */
    public static final int CONST_2 = 7;
    public static final int CONST_3 = 22;
    public static final int CONST_4 = 5;
    public static final int CONST_5 = 1;
    public static final int CONST_6 = 13;
    public static final int CONST_7 = 3;
    public static final int CONST_8 = 7;
    public static final int CONST_9 = 2;
    public static final int CONST_10 = 2;
    public static final int CONST_11 = 15;
    public static final int CONST_12 = 0;
    public static final int CONST_13 = 4;
    public static final int CONST_14 = 1;
    public static final int CONST_15 = 4;
    public static final int CONST_16 = 17;
    public static final int CONST_17 = 28;
    public static final int CONST_18 = 4;
    public static final int CONST_19 = 7;
    public static final int CONST_20 = 28;
    public static final int CONST_21 = 13;
    public static final int CONST_22 = 4;
    public static final int CONST_23 = 3;
    public static final int CONST_24 = 16;
    public static final int CONST_25 = 3;
    public static final int CONST_26 = 12;
    public static final int CONST_27 = 1;
    public static final int CONST_28 = 2;
    public static final int CONST_29 = 0;
    public static final int CONST_30 = 15;
    public static final int CONST_31 = 20;
    public static final int CONST_32 = 9;
    public static final int CONST_33 = 2;
    public static final int CONST_34 = 3;
    public static final int CONST_35 = 27;
    public static final int CONST_36 = 12;
    public static final int CONST_37 = 14;
    public static final int CONST_38 = 14;
    public static final int CONST_39 = 0;
    public static final int CONST_40 = 27;
    /**
     * The values 84 and 114 to 124 are larger than the length of every array below except
     * ARRAY_11, which holds 125 ids and so accepts positions 0 to 124. If these constants are used
     * as positions, ARRAY_11 is the only array they can index without going out of bounds.
     */
    public static final int CONST_41 = 117;
    public static final int CONST_42 = 6;
    public static final int CONST_43 = 115;
    public static final int CONST_44 = 121;
    public static final int CONST_45 = 17;
    public static final int CONST_46 = 10;
    public static final int CONST_47 = 3;
    public static final int CONST_48 = 119;
    public static final int CONST_49 = 8;
    public static final int CONST_50 = 0;
    public static final int CONST_51 = 8;
    public static final int CONST_52 = 17;
    public static final int CONST_53 = 11;
    public static final int CONST_54 = 9;
    public static final int CONST_55 = 2;
    public static final int CONST_56 = 5;
    public static final int CONST_57 = 2;
    /**
     * 29 is the largest value below 84. Apart from ARRAY_11, only ARRAY_26, with 30 ids, has a
     * position 29; ARRAY_1 ends at position 28.
     */
    public static final int CONST_58 = 29;
    public static final int CONST_59 = 0;
    public static final int CONST_60 = 14;
    public static final int CONST_61 = 8;
    public static final int CONST_62 = 2;
    public static final int CONST_63 = 2;
    public static final int CONST_64 = 1;
    public static final int CONST_65 = 123;
    public static final int CONST_66 = 5;
    public static final int CONST_67 = 22;
    public static final int CONST_68 = 26;
    public static final int CONST_69 = 11;
    public static final int CONST_70 = 4;
    public static final int CONST_71 = 0;
    public static final int CONST_72 = 1;
    public static final int CONST_73 = 1;
    public static final int CONST_74 = 12;
    public static final int CONST_75 = 0;
    public static final int CONST_76 = 1;
    public static final int CONST_77 = 11;
    public static final int CONST_78 = 9;
    public static final int CONST_79 = 21;
    public static final int CONST_80 = 0;
    public static final int CONST_81 = 3;
    public static final int CONST_82 = 15;
    public static final int CONST_83 = 13;
    public static final int CONST_84 = 6;
    public static final int CONST_85 = 14;
    public static final int CONST_86 = 3;
    public static final int CONST_87 = 1;
    public static final int CONST_88 = 1;
    public static final int CONST_89 = 2;
    public static final int CONST_90 = 21;
    public static final int CONST_91 = 12;
    public static final int CONST_92 = 13;
    public static final int CONST_93 = 2;
    public static final int CONST_94 = 10;
    public static final int CONST_95 = 4;
    public static final int CONST_96 = 4;
    public static final int CONST_97 = 120;
    public static final int CONST_98 = 11;
    public static final int CONST_99 = 3;
    public static final int CONST_100 = 9;
    public static final int CONST_101 = 4;
    public static final int CONST_102 = 0;
    public static final int CONST_103 = 84;
    public static final int CONST_104 = 10;
    public static final int CONST_105 = 3;
    public static final int CONST_106 = 1;
    public static final int CONST_107 = 0;
    public static final int CONST_108 = 8;
    public static final int CONST_109 = 8;
    public static final int CONST_110 = 10;
    public static final int CONST_111 = 11;
    public static final int CONST_112 = 1;
    public static final int CONST_113 = 23;
    public static final int CONST_114 = 2;
    public static final int CONST_115 = 4;
    public static final int CONST_116 = 7;
    public static final int CONST_117 = 118;
    public static final int CONST_118 = 9;
    public static final int CONST_119 = 5;
    public static final int CONST_120 = 1;
    public static final int CONST_121 = 0;
    public static final int CONST_122 = 2;
    public static final int CONST_123 = 122;
    public static final int CONST_124 = 0;
    public static final int CONST_125 = 114;
    public static final int CONST_126 = 20;
    public static final int CONST_127 = 5;
    public static final int CONST_128 = 0;
    public static final int CONST_129 = 7;
    public static final int CONST_130 = 6;
    public static final int CONST_131 = 7;
    public static final int CONST_132 = 2;
    public static final int CONST_133 = 5;
    public static final int CONST_134 = 8;
    public static final int CONST_135 = 3;
    public static final int CONST_136 = 3;
    public static final int CONST_137 = 0;
    public static final int CONST_138 = 1;
    public static final int CONST_139 = 18;
    public static final int CONST_140 = 3;
    public static final int CONST_141 = 2;
    public static final int CONST_142 = 6;
    public static final int CONST_143 = 1;
    public static final int CONST_144 = 0;
    public static final int CONST_145 = 2;
    public static final int CONST_146 = 8;
    public static final int CONST_147 = 3;
    public static final int CONST_148 = 0;
    public static final int CONST_149 = 12;
    public static final int CONST_150 = 12;
    public static final int CONST_151 = 11;
    public static final int CONST_152 = 3;
    public static final int CONST_153 = 18;
    public static final int CONST_154 = 1;
    public static final int CONST_155 = 20;
    public static final int CONST_156 = 0;
    public static final int CONST_157 = 0;
    public static final int CONST_158 = 3;
    public static final int CONST_159 = 13;
    public static final int CONST_160 = 19;
    public static final int CONST_161 = 0;
    public static final int CONST_162 = 5;
    public static final int CONST_163 = 25;
    public static final int CONST_164 = 2;
    public static final int CONST_165 = 3;
    public static final int CONST_166 = 4;
    public static final int CONST_167 = 14;
    public static final int CONST_168 = 0;
    public static final int CONST_169 = 5;
    public static final int CONST_170 = 0;
    public static final int CONST_171 = 14;
    public static final int CONST_172 = 15;
    public static final int CONST_173 = 4;
    public static final int CONST_174 = 24;
    public static final int CONST_175 = 7;
    public static final int CONST_176 = 10;
    public static final int CONST_177 = 10;
    public static final int CONST_178 = 2;
    public static final int CONST_179 = 6;
    public static final int CONST_180 = 116;
    public static final int CONST_181 = 13;
    public static final int CONST_182 = 10;
    public static final int CONST_183 = 3;
    public static final int CONST_184 = 1;
    /**
     * 124 is the highest value in the class and equals the last position of ARRAY_11. One more
     * than this would run past the end of every array.
     */
    public static final int CONST_185 = 124;
    public static final int CONST_186 = 5;
    public static final int CONST_187 = 0;
    public static final int CONST_188 = 26;
    public static final int CONST_189 = 16;
    public static final int CONST_190 = 6;
    public static final int CONST_191 = 0;
    public static final int CONST_192 = 1;
    public static final int CONST_193 = 15;
    public static final int CONST_194 = 0;
    public static final int CONST_195 = 5;
    public static final int CONST_196 = 7;
    public static final int CONST_197 = 2;
    public static final int CONST_198 = 1;
    public static final int CONST_199 = 5;
    public static final int CONST_200 = 22;
    public static final int CONST_201 = 12;
    public static final int CONST_202 = 16;
    public static final int CONST_203 = 9;
    public static final int CONST_204 = 1;
    public static final int CONST_205 = 1;
    public static final int CONST_206 = 0;
    public static final int CONST_207 = 17;
    public static final int CONST_208 = 5;
    public static final int CONST_209 = 1;
    public static final int CONST_210 = 25;
    public static final int CONST_211 = 2;
    public static final int CONST_212 = 4;
    public static final int CONST_213 = 6;
    public static final int CONST_214 = 19;
    public static final int CONST_215 = 6;
    public static final int CONST_216 = 18;
    public static final int CONST_217 = 4;
    public static final int CONST_218 = 7;
    public static final int CONST_219 = 13;
    /**
     * The final modifier fixes only which array the field refers to. Its elements can still be
     * assigned, and every reader of the field shares the same array object, so a write anywhere is
     * seen by all of them.
     */
    public static final int[] ARRAY_1 = {2130903099, 2130903106, 2130903107, 2130903242, 2130903243, 2130903244, 2130903245, 2130903246, 2130903247, 2130903283, 2130903300, 2130903301, 2130903325, 2130903410, 2130903416, 2130903422, 2130903423, 2130903426, 2130903437, 2130903456, 2130903563, 2130903618, 2130903661, 2130903668, 2130903669, 2130903744, 2130903747, 2130903833, 2130903843};
    /**
     * An array with a single id has only position 0, so only a constant equal to 0 can select from
     * it; ARRAY_2, ARRAY_3 and ARRAY_12 are all of this size.
     */
    public static final int[] ARRAY_2 = {16842931};
    public static final int[] ARRAY_3 = {16843071};
    public static final int[] ARRAY_4 = {2130903099, 2130903106, 2130903207, 2130903410, 2130903747, 2130903843};
    public static final int[] ARRAY_5 = {2130903344, 2130903443};
    public static final int[] ARRAY_6 = {16842994, 2130903155, 2130903156, 2130903552, 2130903553, 2130903615, 2130903708, 2130903710};
    public static final int[] ARRAY_7 = {16843033, 2130903723, 2130903831, 2130903832};
    public static final int[] ARRAY_8 = {16843074, 2130903828, 2130903829, 2130903830};
    /**
     * ARRAY_9 holds only ids from the smaller range. Most other arrays mix both ranges, and
     * because every list is ascending, the smaller ids always come first.
     */
    public static final int[] ARRAY_9 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] ARRAY_10 = {16842804, 2130903092, 2130903093, 2130903094, 2130903095, 2130903096, 2130903309, 2130903310, 2130903311, 2130903312, 2130903314, 2130903315, 2130903316, 2130903317, 2130903367, 2130903389, 2130903397, 2130903477, 2130903546, 2130903786, 2130903814};
    /**
     * This is the longest array. Reading position 0 gives 16842839 and position 124 gives
     * 2130903896.
     */
    public static final int[] ARRAY_11 = {16842839, 16842926, 2130903040, 2130903041, 2130903042, 2130903043, 2130903044, 2130903045, 2130903046, 2130903047, 2130903048, 2130903049, 2130903050, 2130903051, 2130903052, 2130903054, 2130903055, 2130903056, 2130903057, 2130903058, 2130903059, 2130903060, 2130903061, 2130903062, 2130903063, 2130903064, 2130903065, 2130903066, 2130903067, 2130903068, 2130903069, 2130903070, 2130903074, 2130903075, 2130903076, 2130903077, 2130903078, 2130903091, 2130903131, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152, 2130903157, 2130903158, 2130903170, 2130903177, 2130903213, 2130903214, 2130903215, 2130903216, 2130903217, 2130903218, 2130903219, 2130903226, 2130903227, 2130903233, 2130903255, 2130903297, 2130903298, 2130903299, 2130903302, 2130903304, 2130903319, 2130903320, 2130903322, 2130903323, 2130903324, 2130903422, 2130903435, 2130903548, 2130903549, 2130903550, 2130903551, 2130903554, 2130903555, 2130903556, 2130903557, 2130903558, 2130903559, 2130903560, 2130903561, 2130903562, 2130903638, 2130903639, 2130903640, 2130903660, 2130903662, 2130903672, 2130903674, 2130903675, 2130903676, 2130903693, 2130903694, 2130903695, 2130903696, 2130903720, 2130903721, 2130903754, 2130903797, 2130903799, 2130903800, 2130903801, 2130903803, 2130903804, 2130903805, 2130903806, 2130903809, 2130903810, 2130903849, 2130903850, 2130903851, 2130903852, 2130903878, 2130903887, 2130903888, 2130903889, 2130903890, 2130903891, 2130903892, 2130903893, 2130903894, 2130903895, 2130903896};
    public static final int[] ARRAY_12 = {2130903079};
    public static final int[] ARRAY_13 = {16843015, 2130903153, 2130903159, 2130903160};
    public static final int[] ARRAY_14 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130903301, 2130903303, 2130903595, 2130903704};
    public static final int[] ARRAY_15 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] ARRAY_16 = {16843436, 16843437};
    /**
     * One id can sit in several arrays at different positions. 16842960 is at position 1 here, at
     * 2 in ARRAY_18 and at 0 in ARRAY_29, so a position only has meaning together with the array
     * it is read from.
     */
    public static final int[] ARRAY_17 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Putting a new id in its ascending place shifts every later id by one position. For example,
     * a value inserted between 16843237 and 16843375 would move 16843375 from position 12 to 13,
     * and any index of 12 or more would then read a different id.
     */
    public static final int[] ARRAY_18 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130903053, 2130903071, 2130903073, 2130903081, 2130903241, 2130903432, 2130903433, 2130903622, 2130903703, 2130903854};
    public static final int[] ARRAY_19 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130903666, 2130903742};
    public static final int[] ARRAY_20 = {16843126, 16843465, 2130903629};
    public static final int[] ARRAY_21 = {2130903631, 2130903637};
    public static final int[] ARRAY_22 = {16842970, 16843039, 16843296, 16843364, 2130903200, 2130903234, 2130903291, 2130903405, 2130903434, 2130903478, 2130903670, 2130903671, 2130903691, 2130903692, 2130903743, 2130903751, 2130903880};
    public static final int[] ARRAY_23 = {16842930, 16843126, 16843131, 16843362, 2130903661};
    public static final int[] ARRAY_24 = {16843044, 16843045, 16843074, 2130903707, 2130903722, 2130903752, 2130903753, 2130903755, 2130903822, 2130903823, 2130903824, 2130903858, 2130903863, 2130903864};
    /**
     * ARRAY_25's last four ids also appear in ARRAY_10. They sit at positions 12 to 15 here but at
     * 15, 16, 19 and 20 there, so the same id needs a different index in each array.
     */
    public static final int[] ARRAY_25 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130903389, 2130903397, 2130903786, 2130903814};
    /**
     * With 30 ids, at positions 0 to 29, this is the second-longest array. It shares the run
     * 2130903242 to 2130903247 with ARRAY_1, but that run sits at positions 5 to 10 here and 3 to
     * 8 in ARRAY_1.
     */
    public static final int[] ARRAY_26 = {16842927, 16843072, 2130903154, 2130903208, 2130903209, 2130903242, 2130903243, 2130903244, 2130903245, 2130903246, 2130903247, 2130903563, 2130903564, 2130903587, 2130903596, 2130903616, 2130903617, 2130903661, 2130903744, 2130903745, 2130903746, 2130903833, 2130903835, 2130903836, 2130903837, 2130903838, 2130903839, 2130903840, 2130903841, 2130903842};
    public static final int[] ARRAY_27 = {16842752, 16842970, 2130903633, 2130903636, 2130903816};
    public static final int[] ARRAY_28 = {16842964, 2130903108, 2130903109};
    /**
     * With three ids, the only valid positions are 0, 1 and 2. Indexing it with a larger constant
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] ARRAY_29 = {16842960, 16842994, 16842995};
}
