/*
 * Declares int identifiers as public static final fields so other code can refer to them by name;
 * there are no methods, and nothing runs beyond field initialisation. The first block assigns 364
 * hex literals, seven per stem (a bare name plus suffixes 0 to 5) for the 26 uppercase letters and
 * 26 Lower letters. All 364 literals are distinct and share the upper half 0x7f0d. The second
 * block sets each name from an R.layout field instead of a literal. Every field is final, so
 * callers can read them in any order and always see the same value.
 */
package com.ralnoto.tracker.legacy;

import com.mitefen.R;

/**
 * Being final with only static final members, the class is never subclassed and its fields are
 * never reassigned; since no constructor is declared, the compiler still supplies an implicit
 * public no-argument one, but an instance would carry no state.
 */
public final class ResourceIds3 {
  /**
   * Source order is not value order. Sorted by value, the literals run resourceLowerA to
   * resourceLowerZ, then resourceA to resourceZ, then resourceLowerA0 to resourceLowerZ0, then
   * resourceA0 to resourceZ0, and so on through suffix 5. For example, resourceLowerZ is
   * 0x7f0d003a and resourceA, the next value up, is 0x7f0d003b. The compiler accepts two fields
   * with the same int, so any new literal has to be checked by hand against all 364 here.
   */
  public static final int resourceA = 0x7f0d003b;

  /**
   * The uppercase suffix-0 run spans 0x7f0d00a4 (A0) to 0x7f0d00ca (Z0). It lies entirely above
   * the Lower suffix-0 run, whose top value is resourceLowerZ0 at 0x7f0d0094, and Z0 is one below
   * resourceLowerA1 at 0x7f0d00cb.
   */
  public static final int resourceA0 = 0x7f0d00a4;

  /**
   * The uppercase suffix-1 run spans 0x7f0d00e6 (A1) to 0x7f0d0105 (Z1). A1 is exactly one above
   * resourceLowerZ1 (0x7f0d00e5), and Z1 is one below resourceLowerA2 (0x7f0d0106), so the runs
   * interleave with no literal between them.
   */
  public static final int resourceA1 = 0x7f0d00e6;

  /**
   * The uppercase suffix-2 run spans 0x7f0d013e to 0x7f0d015b. It starts one above resourceLowerZ2
   * (0x7f0d013d), and Z2 sits one below resourceLowerA3 (0x7f0d015c).
   */
  public static final int resourceA2 = 0x7f0d013e;

  /**
   * The uppercase suffix-3 run spans 0x7f0d01b3 to 0x7f0d01f8. It starts one above resourceLowerZ3
   * (0x7f0d01b2) and ends one below resourceLowerA4 (0x7f0d01f9).
   */
  public static final int resourceA3 = 0x7f0d01b3;

  /**
   * The uppercase suffix-4 run spans 0x7f0d0218 to 0x7f0d0235. It starts one above resourceLowerZ4
   * (0x7f0d0217) and ends one below resourceLowerA5 (0x7f0d0236).
   */
  public static final int resourceA4 = 0x7f0d0218;

  /**
   * The uppercase suffix-5 run spans 0x7f0d026f to 0x7f0d02ba. It starts one above resourceLowerZ5
   * (0x7f0d026e), and it holds the largest literal in the class, resourceZ5.
   */
  public static final int resourceA5 = 0x7f0d026f;

  /**
   * 0x7f0d003d is two above resourceA, and no hex literal in this class takes 0x7f0d003c, so
   * adjacent names do not always hold adjacent values.
   */
  public static final int resourceB = 0x7f0d003d;

  public static final int resourceB0 = 0x7f0d00a5;

  public static final int resourceB1 = 0x7f0d00e7;

  public static final int resourceB2 = 0x7f0d013f;

  public static final int resourceB3 = 0x7f0d01b4;

  public static final int resourceB4 = 0x7f0d0219;

  public static final int resourceB5 = 0x7f0d0270;

  /**
   * Steps between neighbouring names vary: resourceB minus resourceA is 2, while resourceC minus
   * resourceB is 5. For that reason no field can be derived from another by adding a fixed step,
   * and each one has to be read by its own name.
   */
  public static final int resourceC = 0x7f0d0042;

  public static final int resourceC0 = 0x7f0d00a6;

  public static final int resourceC1 = 0x7f0d00e8;

  public static final int resourceC2 = 0x7f0d0140;

  public static final int resourceC3 = 0x7f0d01b5;

  public static final int resourceC4 = 0x7f0d021a;

  public static final int resourceC5 = 0x7f0d0271;

  /**
   * resourceD and resourceC differ by exactly 1 (0x7f0d0043 against 0x7f0d0042), whereas
   * resourceD5 is 6 above resourceC5 (0x7f0d0277 against 0x7f0d0271). Suffix runs with the same
   * letter therefore do not keep the same spacing.
   */
  public static final int resourceD = 0x7f0d0043;

  public static final int resourceD0 = 0x7f0d00a7;

  public static final int resourceD1 = 0x7f0d00e9;

  public static final int resourceD2 = 0x7f0d0141;

  public static final int resourceD3 = 0x7f0d01b6;

  public static final int resourceD4 = 0x7f0d021b;

  public static final int resourceD5 = 0x7f0d0277;

  public static final int resourceE = 0x7f0d004c;

  public static final int resourceE0 = 0x7f0d00a8;

  public static final int resourceE1 = 0x7f0d00eb;

  public static final int resourceE2 = 0x7f0d0142;

  /**
   * resourceE3 jumps from resourceD3's 0x7f0d01b6 to 0x7f0d01c6, a step of 16. None of the 15
   * values between is used by any literal here, and it is one of the wider steps in the uppercase
   * suffix-3 run.
   */
  public static final int resourceE3 = 0x7f0d01c6;

  public static final int resourceE4 = 0x7f0d021c;

  public static final int resourceE5 = 0x7f0d027c;

  public static final int resourceF = 0x7f0d004e;

  public static final int resourceF0 = 0x7f0d00a9;

  public static final int resourceF1 = 0x7f0d00ed;

  public static final int resourceF2 = 0x7f0d0143;

  public static final int resourceF3 = 0x7f0d01c7;

  public static final int resourceF4 = 0x7f0d021d;

  public static final int resourceF5 = 0x7f0d027d;

  public static final int resourceG = 0x7f0d004f;

  public static final int resourceG0 = 0x7f0d00aa;

  public static final int resourceG1 = 0x7f0d00ee;

  public static final int resourceG2 = 0x7f0d0144;

  public static final int resourceG3 = 0x7f0d01c8;

  public static final int resourceG4 = 0x7f0d021e;

  public static final int resourceG5 = 0x7f0d027e;

  public static final int resourceH = 0x7f0d0050;

  public static final int resourceH0 = 0x7f0d00ae;

  public static final int resourceH1 = 0x7f0d00ef;

  public static final int resourceH2 = 0x7f0d0145;

  public static final int resourceH3 = 0x7f0d01c9;

  public static final int resourceH4 = 0x7f0d021f;

  public static final int resourceH5 = 0x7f0d027f;

  public static final int resourceI = 0x7f0d0051;

  public static final int resourceI0 = 0x7f0d00b1;

  public static final int resourceI1 = 0x7f0d00f1;

  public static final int resourceI2 = 0x7f0d0146;

  public static final int resourceI3 = 0x7f0d01ca;

  public static final int resourceI4 = 0x7f0d0220;

  public static final int resourceI5 = 0x7f0d0280;

  public static final int resourceJ = 0x7f0d0053;

  public static final int resourceJ0 = 0x7f0d00b2;

  public static final int resourceJ1 = 0x7f0d00f4;

  public static final int resourceJ2 = 0x7f0d0147;

  public static final int resourceJ3 = 0x7f0d01cc;

  public static final int resourceJ4 = 0x7f0d0221;

  /**
   * resourceJ5 follows resourceI5 (0x7f0d0280) at 0x7f0d028c. That leaves 11 unused values in
   * between, while resourceK5 and resourceL5 then step by only 1 each.
   */
  public static final int resourceJ5 = 0x7f0d028c;

  public static final int resourceK = 0x7f0d0055;

  public static final int resourceK0 = 0x7f0d00b4;

  public static final int resourceK1 = 0x7f0d00f5;

  public static final int resourceK2 = 0x7f0d014a;

  public static final int resourceK3 = 0x7f0d01d1;

  public static final int resourceK4 = 0x7f0d0222;

  public static final int resourceK5 = 0x7f0d028d;

  public static final int resourceL = 0x7f0d0056;

  public static final int resourceL0 = 0x7f0d00b6;

  public static final int resourceL1 = 0x7f0d00f6;

  public static final int resourceL2 = 0x7f0d014b;

  public static final int resourceL3 = 0x7f0d01d2;

  public static final int resourceL4 = 0x7f0d0223;

  public static final int resourceL5 = 0x7f0d028e;

  public static final int resourceM = 0x7f0d0058;

  public static final int resourceM0 = 0x7f0d00b8;

  public static final int resourceM1 = 0x7f0d00f7;

  public static final int resourceM2 = 0x7f0d014c;

  public static final int resourceM3 = 0x7f0d01d3;

  public static final int resourceM4 = 0x7f0d0224;

  /**
   * resourceM5 at 0x7f0d0296 is 8 above resourceL5 (0x7f0d028e). By contrast, resourceM4 is just 1
   * above resourceL4, so the gaps differ from one suffix to the next.
   */
  public static final int resourceM5 = 0x7f0d0296;

  public static final int resourceN = 0x7f0d0059;

  public static final int resourceN0 = 0x7f0d00b9;

  public static final int resourceN1 = 0x7f0d00f9;

  public static final int resourceN2 = 0x7f0d014d;

  public static final int resourceN3 = 0x7f0d01d4;

  public static final int resourceN4 = 0x7f0d0225;

  public static final int resourceN5 = 0x7f0d029b;

  public static final int resourceO = 0x7f0d005a;

  public static final int resourceO0 = 0x7f0d00bc;

  public static final int resourceO1 = 0x7f0d00fa;

  public static final int resourceO2 = 0x7f0d014e;

  public static final int resourceO3 = 0x7f0d01d5;

  public static final int resourceO4 = 0x7f0d0226;

  public static final int resourceO5 = 0x7f0d029c;

  public static final int resourceP = 0x7f0d005b;

  public static final int resourceP0 = 0x7f0d00be;

  public static final int resourceP1 = 0x7f0d00fb;

  public static final int resourceP2 = 0x7f0d014f;

  public static final int resourceP3 = 0x7f0d01d6;

  public static final int resourceP4 = 0x7f0d022b;

  public static final int resourceP5 = 0x7f0d02a1;

  public static final int resourceQ = 0x7f0d005e;

  public static final int resourceQ0 = 0x7f0d00c0;

  public static final int resourceQ1 = 0x7f0d00fc;

  public static final int resourceQ2 = 0x7f0d0150;

  public static final int resourceQ3 = 0x7f0d01d7;

  public static final int resourceQ4 = 0x7f0d022c;

  public static final int resourceQ5 = 0x7f0d02a3;

  public static final int resourceR = 0x7f0d005f;

  public static final int resourceR0 = 0x7f0d00c1;

  public static final int resourceR1 = 0x7f0d00fd;

  public static final int resourceR2 = 0x7f0d0151;

  public static final int resourceR3 = 0x7f0d01d9;

  public static final int resourceR4 = 0x7f0d022d;

  public static final int resourceR5 = 0x7f0d02a4;

  public static final int resourceS = 0x7f0d0060;

  public static final int resourceS0 = 0x7f0d00c2;

  public static final int resourceS1 = 0x7f0d00fe;

  public static final int resourceS2 = 0x7f0d0152;

  public static final int resourceS3 = 0x7f0d01da;

  public static final int resourceS4 = 0x7f0d022e;

  public static final int resourceS5 = 0x7f0d02a6;

  public static final int resourceT = 0x7f0d0061;

  public static final int resourceT0 = 0x7f0d00c3;

  public static final int resourceT1 = 0x7f0d00ff;

  public static final int resourceT2 = 0x7f0d0155;

  public static final int resourceT3 = 0x7f0d01db;

  public static final int resourceT4 = 0x7f0d022f;

  /**
   * resourceT5 follows resourceS5 (0x7f0d02a6) at 0x7f0d02b1, leaving 10 unused values. After
   * that, U5 through Z5 climb in small steps up to 0x7f0d02ba.
   */
  public static final int resourceT5 = 0x7f0d02b1;

  public static final int resourceU = 0x7f0d0062;

  public static final int resourceU0 = 0x7f0d00c4;

  public static final int resourceU1 = 0x7f0d0100;

  public static final int resourceU2 = 0x7f0d0156;

  public static final int resourceU3 = 0x7f0d01de;

  public static final int resourceU4 = 0x7f0d0230;

  public static final int resourceU5 = 0x7f0d02b2;

  public static final int resourceV = 0x7f0d0063;

  public static final int resourceV0 = 0x7f0d00c5;

  public static final int resourceV1 = 0x7f0d0101;

  public static final int resourceV2 = 0x7f0d0157;

  public static final int resourceV3 = 0x7f0d01df;

  public static final int resourceV4 = 0x7f0d0231;

  public static final int resourceV5 = 0x7f0d02b5;

  public static final int resourceW = 0x7f0d0064;

  public static final int resourceW0 = 0x7f0d00c6;

  public static final int resourceW1 = 0x7f0d0102;

  public static final int resourceW2 = 0x7f0d0158;

  /**
   * resourceW3 at 0x7f0d01f3 is 20 above resourceV3 (0x7f0d01df). None of the 19 values between is
   * held by any literal in this class, because the next run, Lower suffix 4, only begins at
   * 0x7f0d01f9.
   */
  public static final int resourceW3 = 0x7f0d01f3;

  public static final int resourceW4 = 0x7f0d0232;

  public static final int resourceW5 = 0x7f0d02b6;

  public static final int resourceX = 0x7f0d0065;

  public static final int resourceX0 = 0x7f0d00c7;

  public static final int resourceX1 = 0x7f0d0103;

  public static final int resourceX2 = 0x7f0d0159;

  public static final int resourceX3 = 0x7f0d01f4;

  public static final int resourceX4 = 0x7f0d0233;

  public static final int resourceX5 = 0x7f0d02b7;

  public static final int resourceY = 0x7f0d0066;

  public static final int resourceY0 = 0x7f0d00c8;

  public static final int resourceY1 = 0x7f0d0104;

  public static final int resourceY2 = 0x7f0d015a;

  public static final int resourceY3 = 0x7f0d01f7;

  public static final int resourceY4 = 0x7f0d0234;

  public static final int resourceY5 = 0x7f0d02b8;

  public static final int resourceZ = 0x7f0d0067;

  public static final int resourceZ0 = 0x7f0d00ca;

  public static final int resourceZ1 = 0x7f0d0105;

  public static final int resourceZ2 = 0x7f0d015b;

  public static final int resourceZ3 = 0x7f0d01f8;

  public static final int resourceZ4 = 0x7f0d0235;

  /**
   * 0x7f0d02ba is the highest of the 364 literals and 0x29e (670) above the lowest,
   * resourceLowerA. Of the 671 values from the lowest to the highest inclusive, 307 are held by no
   * literal here.
   */
  public static final int resourceZ5 = 0x7f0d02ba;

  /**
   * The Lower names come first in value order. resourceLowerA, at 0x7f0d001c, is the smallest
   * literal in the class, and the bare Lower run ends at resourceLowerZ (0x7f0d003a), one below
   * resourceA.
   */
  public static final int resourceLowerA = 0x7f0d001c;

  /**
   * The Lower suffix-0 run spans 0x7f0d0068 to 0x7f0d0094. resourceLowerA0 is one above resourceZ
   * (0x7f0d0067), so this run picks up right where the bare uppercase run stops.
   */
  public static final int resourceLowerA0 = 0x7f0d0068;

  /**
   * The Lower suffix-1 run spans 0x7f0d00cb to 0x7f0d00e5. It starts one above resourceZ0
   * (0x7f0d00ca) and ends one below resourceA1.
   */
  public static final int resourceLowerA1 = 0x7f0d00cb;

  /**
   * The Lower suffix-2 run spans 0x7f0d0106 to 0x7f0d013d. It starts one above resourceZ1
   * (0x7f0d0105), and at 56 values wide from end to end it contains a large internal gap.
   */
  public static final int resourceLowerA2 = 0x7f0d0106;

  /**
   * The Lower suffix-3 run spans 0x7f0d015c to 0x7f0d01b2. It starts one above resourceZ2
   * (0x7f0d015b), and its end-to-end span of 87 values is the widest of any run here.
   */
  public static final int resourceLowerA3 = 0x7f0d015c;

  /**
   * The Lower suffix-4 run spans 0x7f0d01f9 to 0x7f0d0217. It starts one above resourceZ3
   * (0x7f0d01f8) and ends one below resourceA4.
   */
  public static final int resourceLowerA4 = 0x7f0d01f9;

  /**
   * The Lower suffix-5 run spans 0x7f0d0236 to 0x7f0d026e. It starts one above resourceZ4
   * (0x7f0d0235) and ends one below resourceA5.
   */
  public static final int resourceLowerA5 = 0x7f0d0236;

  public static final int resourceLowerB = 0x7f0d001d;

  public static final int resourceLowerB0 = 0x7f0d0069;

  public static final int resourceLowerB1 = 0x7f0d00cc;

  public static final int resourceLowerB2 = 0x7f0d0108;

  public static final int resourceLowerB3 = 0x7f0d015d;

  public static final int resourceLowerB4 = 0x7f0d01fa;

  public static final int resourceLowerB5 = 0x7f0d0237;

  /**
   * resourceLowerC skips 0x7f0d001e, which is two above resourceLowerB's 0x7f0d001d. Even the
   * lowest run is not contiguous.
   */
  public static final int resourceLowerC = 0x7f0d001f;

  public static final int resourceLowerC0 = 0x7f0d006a;

  public static final int resourceLowerC1 = 0x7f0d00cd;

  public static final int resourceLowerC2 = 0x7f0d0109;

  public static final int resourceLowerC3 = 0x7f0d015e;

  public static final int resourceLowerC4 = 0x7f0d01fb;

  public static final int resourceLowerC5 = 0x7f0d0239;

  public static final int resourceLowerD = 0x7f0d0020;

  public static final int resourceLowerD0 = 0x7f0d006c;

  public static final int resourceLowerD1 = 0x7f0d00ce;

  public static final int resourceLowerD2 = 0x7f0d010a;

  public static final int resourceLowerD3 = 0x7f0d0160;

  public static final int resourceLowerD4 = 0x7f0d01fc;

  public static final int resourceLowerD5 = 0x7f0d023a;

  public static final int resourceLowerE = 0x7f0d0021;

  public static final int resourceLowerE0 = 0x7f0d006d;

  public static final int resourceLowerE1 = 0x7f0d00cf;

  public static final int resourceLowerE2 = 0x7f0d010b;

  public static final int resourceLowerE3 = 0x7f0d0161;

  public static final int resourceLowerE4 = 0x7f0d01fd;

  public static final int resourceLowerE5 = 0x7f0d023b;

  public static final int resourceLowerF = 0x7f0d0022;

  public static final int resourceLowerF0 = 0x7f0d006e;

  public static final int resourceLowerF1 = 0x7f0d00d1;

  public static final int resourceLowerF2 = 0x7f0d010c;

  public static final int resourceLowerF3 = 0x7f0d0162;

  public static final int resourceLowerF4 = 0x7f0d01fe;

  public static final int resourceLowerF5 = 0x7f0d023c;

  public static final int resourceLowerG = 0x7f0d0024;

  public static final int resourceLowerG0 = 0x7f0d0070;

  public static final int resourceLowerG1 = 0x7f0d00d2;

  public static final int resourceLowerG2 = 0x7f0d010d;

  public static final int resourceLowerG3 = 0x7f0d0165;

  public static final int resourceLowerG4 = 0x7f0d0200;

  public static final int resourceLowerG5 = 0x7f0d023d;

  public static final int resourceLowerH = 0x7f0d0025;

  public static final int resourceLowerH0 = 0x7f0d0076;

  public static final int resourceLowerH1 = 0x7f0d00d3;

  public static final int resourceLowerH2 = 0x7f0d010e;

  public static final int resourceLowerH3 = 0x7f0d0166;

  public static final int resourceLowerH4 = 0x7f0d0201;

  public static final int resourceLowerH5 = 0x7f0d023f;

  public static final int resourceLowerI = 0x7f0d0026;

  public static final int resourceLowerI0 = 0x7f0d0077;

  public static final int resourceLowerI1 = 0x7f0d00d4;

  public static final int resourceLowerI2 = 0x7f0d010f;

  /**
   * resourceLowerI3 at 0x7f0d0171 follows resourceLowerH3 (0x7f0d0166) with 10 unused values
   * between them. The run then steps by 1 through resourceLowerL3.
   */
  public static final int resourceLowerI3 = 0x7f0d0171;

  public static final int resourceLowerI4 = 0x7f0d0203;

  public static final int resourceLowerI5 = 0x7f0d0240;

  public static final int resourceLowerJ = 0x7f0d0027;

  public static final int resourceLowerJ0 = 0x7f0d0078;

  public static final int resourceLowerJ1 = 0x7f0d00d5;

  public static final int resourceLowerJ2 = 0x7f0d0110;

  public static final int resourceLowerJ3 = 0x7f0d0172;

  public static final int resourceLowerJ4 = 0x7f0d0204;

  public static final int resourceLowerJ5 = 0x7f0d0242;

  public static final int resourceLowerK = 0x7f0d0028;

  public static final int resourceLowerK0 = 0x7f0d0079;

  public static final int resourceLowerK1 = 0x7f0d00d6;

  public static final int resourceLowerK2 = 0x7f0d0111;

  public static final int resourceLowerK3 = 0x7f0d0173;

  public static final int resourceLowerK4 = 0x7f0d0205;

  public static final int resourceLowerK5 = 0x7f0d0247;

  public static final int resourceLowerL = 0x7f0d002a;

  public static final int resourceLowerL0 = 0x7f0d007a;

  public static final int resourceLowerL1 = 0x7f0d00d7;

  public static final int resourceLowerL2 = 0x7f0d0112;

  public static final int resourceLowerL3 = 0x7f0d0174;

  public static final int resourceLowerL4 = 0x7f0d0207;

  public static final int resourceLowerL5 = 0x7f0d0248;

  public static final int resourceLowerM = 0x7f0d002b;

  public static final int resourceLowerM0 = 0x7f0d007c;

  public static final int resourceLowerM1 = 0x7f0d00d8;

  public static final int resourceLowerM2 = 0x7f0d0113;

  public static final int resourceLowerM3 = 0x7f0d0176;

  public static final int resourceLowerM4 = 0x7f0d0208;

  public static final int resourceLowerM5 = 0x7f0d0249;

  public static final int resourceLowerN = 0x7f0d002c;

  public static final int resourceLowerN0 = 0x7f0d007d;

  public static final int resourceLowerN1 = 0x7f0d00d9;

  public static final int resourceLowerN2 = 0x7f0d0114;

  public static final int resourceLowerN3 = 0x7f0d0177;

  public static final int resourceLowerN4 = 0x7f0d0209;

  public static final int resourceLowerN5 = 0x7f0d024a;

  public static final int resourceLowerO = 0x7f0d002d;

  public static final int resourceLowerO0 = 0x7f0d007e;

  public static final int resourceLowerO1 = 0x7f0d00da;

  public static final int resourceLowerO2 = 0x7f0d0115;

  public static final int resourceLowerO3 = 0x7f0d0178;

  public static final int resourceLowerO4 = 0x7f0d020b;

  public static final int resourceLowerO5 = 0x7f0d024b;

  public static final int resourceLowerP = 0x7f0d002e;

  public static final int resourceLowerP0 = 0x7f0d0081;

  public static final int resourceLowerP1 = 0x7f0d00db;

  /**
   * The value jumps from 0x7f0d0115 (resourceLowerO2) to 0x7f0d0132, the widest step between
   * neighbouring Lower suffix-2 values. The 28 values between are held by no literal in this
   * class.
   */
  public static final int resourceLowerP2 = 0x7f0d0132;

  public static final int resourceLowerP3 = 0x7f0d0179;

  public static final int resourceLowerP4 = 0x7f0d020c;

  public static final int resourceLowerP5 = 0x7f0d024c;

  public static final int resourceLowerQ = 0x7f0d002f;

  public static final int resourceLowerQ0 = 0x7f0d0082;

  public static final int resourceLowerQ1 = 0x7f0d00dc;

  public static final int resourceLowerQ2 = 0x7f0d0133;

  public static final int resourceLowerQ3 = 0x7f0d017a;

  public static final int resourceLowerQ4 = 0x7f0d020e;

  public static final int resourceLowerQ5 = 0x7f0d024e;

  public static final int resourceLowerR = 0x7f0d0030;

  public static final int resourceLowerR0 = 0x7f0d0083;

  public static final int resourceLowerR1 = 0x7f0d00dd;

  public static final int resourceLowerR2 = 0x7f0d0134;

  public static final int resourceLowerR3 = 0x7f0d017b;

  public static final int resourceLowerR4 = 0x7f0d020f;

  public static final int resourceLowerR5 = 0x7f0d024f;

  public static final int resourceLowerS = 0x7f0d0031;

  public static final int resourceLowerS0 = 0x7f0d0084;

  public static final int resourceLowerS1 = 0x7f0d00de;

  public static final int resourceLowerS2 = 0x7f0d0135;

  public static final int resourceLowerS3 = 0x7f0d017c;

  public static final int resourceLowerS4 = 0x7f0d0210;

  public static final int resourceLowerS5 = 0x7f0d0251;

  public static final int resourceLowerT = 0x7f0d0033;

  public static final int resourceLowerT0 = 0x7f0d0085;

  public static final int resourceLowerT1 = 0x7f0d00df;

  public static final int resourceLowerT2 = 0x7f0d0136;

  /**
   * resourceLowerT3 at 0x7f0d018b is 15 above resourceLowerS3 (0x7f0d017c). Values 0x7f0d017d to
   * 0x7f0d018a are used by no literal here.
   */
  public static final int resourceLowerT3 = 0x7f0d018b;

  public static final int resourceLowerT4 = 0x7f0d0211;

  public static final int resourceLowerT5 = 0x7f0d0252;

  public static final int resourceLowerU = 0x7f0d0034;

  public static final int resourceLowerU0 = 0x7f0d0086;

  public static final int resourceLowerU1 = 0x7f0d00e0;

  public static final int resourceLowerU2 = 0x7f0d0137;

  public static final int resourceLowerU3 = 0x7f0d018c;

  public static final int resourceLowerU4 = 0x7f0d0212;

  public static final int resourceLowerU5 = 0x7f0d0254;

  public static final int resourceLowerV = 0x7f0d0035;

  public static final int resourceLowerV0 = 0x7f0d0087;

  public static final int resourceLowerV1 = 0x7f0d00e1;

  public static final int resourceLowerV2 = 0x7f0d0138;

  public static final int resourceLowerV3 = 0x7f0d018d;

  public static final int resourceLowerV4 = 0x7f0d0213;

  public static final int resourceLowerV5 = 0x7f0d0256;

  public static final int resourceLowerW = 0x7f0d0036;

  public static final int resourceLowerW0 = 0x7f0d0088;

  public static final int resourceLowerW1 = 0x7f0d00e2;

  public static final int resourceLowerW2 = 0x7f0d0139;

  /**
   * resourceLowerW3 at 0x7f0d01ad is 32 above resourceLowerV3 (0x7f0d018d), the widest step
   * between any two value-neighbours among the literals. None of the 31 values between is used,
   * since the uppercase suffix-3 run only starts at 0x7f0d01b3.
   */
  public static final int resourceLowerW3 = 0x7f0d01ad;

  public static final int resourceLowerW4 = 0x7f0d0214;

  public static final int resourceLowerW5 = 0x7f0d025b;

  public static final int resourceLowerX = 0x7f0d0037;

  public static final int resourceLowerX0 = 0x7f0d008a;

  public static final int resourceLowerX1 = 0x7f0d00e3;

  public static final int resourceLowerX2 = 0x7f0d013a;

  public static final int resourceLowerX3 = 0x7f0d01ae;

  public static final int resourceLowerX4 = 0x7f0d0215;

  public static final int resourceLowerX5 = 0x7f0d025d;

  public static final int resourceLowerY = 0x7f0d0039;

  public static final int resourceLowerY0 = 0x7f0d008c;

  public static final int resourceLowerY1 = 0x7f0d00e4;

  public static final int resourceLowerY2 = 0x7f0d013b;

  public static final int resourceLowerY3 = 0x7f0d01b0;

  public static final int resourceLowerY4 = 0x7f0d0216;

  public static final int resourceLowerY5 = 0x7f0d025f;

  public static final int resourceLowerZ = 0x7f0d003a;

  /**
   * resourceLowerZ0 at 0x7f0d0094 is 8 above resourceLowerY0 (0x7f0d008c). It is still 16 below
   * resourceA0, so the gap between the Lower and uppercase suffix-0 runs is wider here than at any
   * other suffix, where the two runs touch.
   */
  public static final int resourceLowerZ0 = 0x7f0d0094;

  public static final int resourceLowerZ1 = 0x7f0d00e5;

  public static final int resourceLowerZ2 = 0x7f0d013d;

  public static final int resourceLowerZ3 = 0x7f0d01b2;

  public static final int resourceLowerZ4 = 0x7f0d0217;

  /**
   * resourceLowerZ5 at 0x7f0d026e is 15 above resourceLowerY5 (0x7f0d025f) and one below
   * resourceA5. It is the last Lower value before the uppercase suffix-5 run.
   */
  public static final int resourceLowerZ5 = 0x7f0d026e;

  // Names the code uses, pointing at the app's R (compile-time constants).
  public static final int accountFieldsLayout = R.layout.account_fields_layout;
  /**
   * From here on, each field is initialised from an R.layout field, so its value is set by R
   * rather than written in this class, and it follows R when R changes. Most aliases copy the R
   * field's name or its camel-case form, but some read an R entry with a different name; the lines
   * below mark those.
   */
  public static final int achievementChildItem = R.layout.achievement_child_item;
  public static final int achievementItem = R.layout.achievement_item;
  public static final int achievementTextItem = R.layout.achievement_text_item;
  public static final int activityNavigationDrawer = R.layout.activity_navigation_drawer;
  public static final int activityNewRegistration = R.layout.activity_new_registration;
  public static final int activityPhoneVerification = R.layout.activity_phone_verification;
  /**
   * This field reads R's screen_coach_goals_list_with_no_data, not an entry named after the field.
   * Renaming or removing that layout in R is what changes or breaks this line.
   */
  public static final int activity_achievements_list = R.layout.screen_coach_goals_list_with_no_data;
  public static final int activity_friend = R.layout.activity_friend;
  public static final int activity_greeting = R.layout.activity_greeting;
  public static final int activity_recycler_with_search = R.layout.activity_recycler_with_search;
  public static final int barChartItem = R.layout.bar_chart_item;
  public static final int barChartViewLayout = R.layout.bar_chart_view_layout;
  public static final int barMarker = R.layout.bar_marker;
  public static final int birthDetailsLayout = R.layout.birth_details_layout;
  public static final int blueCirclesViewLayout = R.layout.blue_circles_view_layout;
  /**
   * booleanSettingLayout reads R's setting_switch. Its siblings selectSettingLayout and
   * textSettingLayout likewise read setting_select and setting_edit_text, so searching R for the
   * field names finds none of the three.
   */
  public static final int booleanSettingLayout = R.layout.setting_switch;
  public static final int buttonDialog = R.layout.button_dialog;
  /**
   * button_panel reads R's screen_membership_management. Any change to that layout's name in R has
   * to be mirrored on this line.
   */
  public static final int button_panel = R.layout.screen_membership_management;
  public static final int catalogCheckItem = R.layout.catalog_check_item;
  public static final int challengeHeaderLayout = R.layout.challenge_header_layout;
  public static final int challengePhotoPostItem = R.layout.challenge_photo_post_item;
  public static final int challenge_format_page = R.layout.challenge_format_page;
  public static final int chartHighlightLayout = R.layout.chart_highlight_layout;
  public static final int chart_highlight = R.layout.chart_highlight;
  public static final int coachAchievementsActivity = R.layout.coach_achievements_activity;
  public static final int coachEarnedAchievementsFragment = R.layout.coach_earned_achievements_fragment;
  public static final int coachGoalsUnifiedView = R.layout.coach_goals_unified_view_fragment_layout;
  public static final int coloredValueMarkerLayout = R.layout.colored_value_marker_layout;
  public static final int commentDialog = R.layout.comment_dialog;
  public static final int commentsLayout = R.layout.comments_layout;
  public static final int commentsViewLayout = R.layout.comments_view_layout;
  public static final int countNavigationItem = R.layout.count_navigation_item;
  public static final int createChallengeTemplateDetailsLayout = R.layout.create_challenge_template_details_layout;
  public static final int dashboardAddTile = R.layout.dashboard_add_tile;
  public static final int dashboardChallengeItem = R.layout.dashboard_challenge_item;
  public static final int dashboardEmptyTile = R.layout.dashboard_empty_tile;
  public static final int dashboardItemContainer = R.layout.dashboard_item_container;
  public static final int dashboardLayout = R.layout.dashboard_layout;
  public static final int dashboardTextItem = R.layout.dashboard_text_item;
  public static final int datePickerLayout = R.layout.date_picker_layout;
  public static final int datedAmountItem = R.layout.dated_amount_item;
  public static final int dialogActivityPicker = R.layout.dialog_activity_picker;
  public static final int dialogListSelection = R.layout.dialog_list_selection;
  public static final int dialogSaveWorkout = R.layout.dialog_save_workout;
  public static final int dismissibleNotificationItem = R.layout.dismissible_notification_item;
  public static final int drawerListItem = R.layout.drawer_list_item;
  public static final int earningsItem = R.layout.earnings_item;
  public static final int edit_social_challenge_details = R.layout.edit_social_challenge_details;
  public static final int feedNavigationItem = R.layout.feed_navigation_item;
  public static final int feedPostItem = R.layout.feed_post_item;
  public static final int feedStatusItem = R.layout.feed_status_item;
  public static final int feelingSliderItem = R.layout.feeling_slider_item;
  public static final int feelings_listview_footer = R.layout.feelings_listview_footer;
  public static final int feelings_listview_header = R.layout.feelings_listview_header;
  public static final int followerItem = R.layout.follower_item;
  public static final int fragmentAccountSettings = R.layout.fragment_account_settings;
  public static final int fragmentAddSleep = R.layout.fragment_add_sleep;
  public static final int fragmentAppSettings = R.layout.fragment_app_settings;
  public static final int fragmentBullsEye = R.layout.fragment_bulls_eye;
  public static final int fragmentCapsuleList = R.layout.fragment_capsule_list;
  public static final int fragmentChartsCarousel = R.layout.fragment_charts_carousel;
  public static final int fragmentCoachNavigation = R.layout.fragment_coach_navigation;
  public static final int fragmentComparisonChart = R.layout.fragment_comparison_chart;
  /**
   * fragmentCreateChallengeDetails reads create_challenge_fourth_fragment, and the next line's
   * Sharing field reads the third. The pairing between these names and R entries comes only from
   * these two lines.
   */
  public static final int fragmentCreateChallengeDetails = R.layout.create_challenge_fourth_fragment;
  public static final int fragmentCreateChallengeSharing = R.layout.create_challenge_third_fragment;
  public static final int fragmentFriendDirectory = R.layout.fragment_friend_directory;
  public static final int fragmentHealthHub = R.layout.fragment_health_hub;
  /**
   * This is the same R entry that fragment_health_overview reads further down, so the two fields
   * always hold equal values. Code that compares an id against both names cannot tell which one it
   * matched.
   */
  public static final int fragmentHealthOverview = R.layout.fragment_health_overview;
  public static final int fragmentHealthScore = R.layout.fragment_health_score;
  public static final int fragmentHeartRateChart = R.layout.fragment_heart_rate_chart;
  /**
   * fragmentLifestyle reads lifestyle_activities_my_workouts_layout, and fragmentLiveMap on the
   * next line reads screen_live_map. Neither R entry carries the field's own name.
   */
  public static final int fragmentLifestyle = R.layout.lifestyle_activities_my_workouts_layout;
  public static final int fragmentLiveMap = R.layout.screen_live_map;
  public static final int fragmentManualEntryMenu = R.layout.fragment_manual_entry_menu;
  public static final int fragmentMeDashboard = R.layout.fragment_me_dashboard;
  public static final int fragmentNavigationSections = R.layout.fragment_navigation_sections;
  public static final int fragmentNutrition = R.layout.fragment_nutrition;
  public static final int fragmentPeriodContainer = R.layout.fragment_period_container;
  public static final int fragmentPointsHistory = R.layout.fragment_points_history;
  public static final int fragmentRouteMap = R.layout.fragment_route_map;
  public static final int fragmentSharingGallery = R.layout.fragment_sharing_gallery;
  /**
   * fragmentSocialChallenges reads fragment_group_challenges, and itemSocialChallenge below reads
   * item_group_challenge. In both, the field name and the R entry use different words.
   */
  public static final int fragmentSocialChallenges = R.layout.fragment_group_challenges;
  public static final int fragmentSplits = R.layout.fragment_splits;
  public static final int fragmentStepsManualEntry = R.layout.fragment_steps_manual_entry;
  public static final int fragmentSupport = R.layout.fragment_support;
  public static final int fragmentUserHeader = R.layout.fragment_user_header;
  public static final int fragmentViewPagerTabs = R.layout.fragment_view_pager_tabs;
  public static final int fragmentWorkoutTabs = R.layout.fragment_workout_tabs;
  public static final int fragmentWorkouts = R.layout.fragment_workouts;
  public static final int fragment_bar_chart = R.layout.fragment_bar_chart;
  public static final int fragment_chart = R.layout.fragment_chart;
  public static final int fragment_coach_upcoming_achievements = R.layout.fragment_coach_upcoming_achievements;
  public static final int fragment_extended_reward = R.layout.fragment_extended_reward;
  public static final int fragment_friend_requests = R.layout.fragment_friend_requests;
  public static final int fragment_gallery = R.layout.fragment_gallery;
  public static final int fragment_group_detail = R.layout.fragment_group_detail;
  /**
   * fragment_group_detail_container reads R's header_group_members. It does not read the
   * fragment_group_detail layout on the line above, so the two fields hold different values.
   */
  public static final int fragment_group_detail_container = R.layout.header_group_members;
  /**
   * This field equals fragmentHealthOverview, since both read R.layout.fragment_health_overview.
   */
  public static final int fragment_health_overview = R.layout.fragment_health_overview;
  public static final int fragment_heart_rate_devices = R.layout.fragment_heart_rate_devices;
  public static final int fragment_me2 = R.layout.fragment_me2;
  public static final int fragment_mind_details = R.layout.fragment_mind_details;
  public static final int fragment_purpose_and_community_details = R.layout.fragment_purpose_and_community_details;
  public static final int fragment_selectable_list = R.layout.fragment_selectable_list;
  public static final int fragment_social_challenge_hook = R.layout.fragment_social_challenge_hook;
  public static final int fragment_social_challenge_leaderboard = R.layout.fragment_social_challenge_leaderboard;
  public static final int fragment_social_pager = R.layout.fragment_social_pager;
  public static final int fragment_tabbed = R.layout.fragment_tabbed;
  public static final int fragment_timeline = R.layout.fragment_timeline;
  public static final int fragment_workout_tab_layout = R.layout.fragment_workout_tab_layout;
  /**
   * frame_scroll_spinner reads R's activities_details_layout.
   */
  public static final int frame_scroll_spinner = R.layout.activities_details_layout;
  public static final int friendRequestItem = R.layout.friend_request_item;
  public static final int friend_header = R.layout.friend_header;
  public static final int genderDialog = R.layout.gender_dialog;
  public static final int greeting_diet_page = R.layout.greeting_diet_page;
  public static final int greeting_first_page = R.layout.greeting_first_page;
  public static final int greeting_fourth_page = R.layout.greeting_fourth_page;
  public static final int greeting_pager_indicator = R.layout.greeting_pager_indicator;
  public static final int greeting_second_page = R.layout.greeting_second_page;
  public static final int greeting_seek_bar_page = R.layout.greeting_seek_bar_page;
  public static final int greeting_slider_page = R.layout.greeting_slider_page;
  public static final int greeting_third_page = R.layout.greeting_third_page;
  public static final int groupsNavigationItem = R.layout.groups_navigation_item;
  public static final int headerContainer = R.layout.header_container;
  public static final int hint_bubble = R.layout.hint_bubble;
  public static final int hint_bubble_secondary = R.layout.hint_bubble_secondary;
  public static final int imageActionDialog = R.layout.image_action_dialog;
  public static final int imageAddDialog = R.layout.image_add_dialog;
  public static final int itemCapsule = R.layout.item_capsule;
  public static final int itemSocialChallenge = R.layout.item_group_challenge;
  public static final int item_coach_goals_category = R.layout.item_coach_goals_category;
  public static final int item_feedback_option = R.layout.item_feedback_option;
  public static final int item_upcoming_achievement = R.layout.item_upcoming_achievement;
  public static final int item_user = R.layout.item_user;
  public static final int layoutRecyclerList = R.layout.layout_recycler_list;
  public static final int layoutValueEntry = R.layout.layout_value_entry;
  public static final int layoutValueEntryStandalone = R.layout.layout_value_entry_standalone;
  public static final int layout_workout_manual_input = R.layout.layout_workout_manual_input;
  public static final int lifestyleCard = R.layout.lifestyle_card;
  public static final int lifestyleHeader = R.layout.lifestyle_header;
  public static final int likes_content = R.layout.likes_content;
  /**
   * list reads R's screen_me_quality_of_life_questions, and list_text two lines down reads
   * activity_notifications. The short names give no hint of which layout they hold.
   */
  public static final int list = R.layout.screen_me_quality_of_life_questions;
  public static final int listDialog = R.layout.list_dialog;
  public static final int list_text = R.layout.activity_notifications;
  public static final int listview_footer_white = R.layout.listview_footer_white;
  public static final int locationSettingsLayout = R.layout.location_settings_layout;
  public static final int markerInfoView = R.layout.marker_info_view;
  public static final int mediumHeaderLayout = R.layout.medium_header_layout;
  public static final int messageDialogLayout = R.layout.message_dialog_layout;
  /**
   * This field reads more_manual_entry_values_layout, which carries a suffix the field name drops.
   */
  public static final int more_manual_entry_values = R.layout.more_manual_entry_values_layout;
  public static final int navigationItemValue = R.layout.navigation_item_value;
  public static final int negativeLabelB = R.layout.negative_label_b;
  /**
   * notificationListItem reads notifications_list_row.
   */
  public static final int notificationListItem = R.layout.notifications_list_row;
  public static final int notificationsView = R.layout.notifications_view;
  public static final int numberPickerDialogLayout = R.layout.number_picker_dialog_layout;
  public static final int pickerDialog = R.layout.picker_dialog;
  public static final int pickerDialogLayout = R.layout.picker_dialog_layout;
  public static final int popupPeriodSelection = R.layout.popup_period_selection;
  public static final int popup_reward_info = R.layout.popup_reward_info;
  public static final int progressItem = R.layout.progress_item;
  public static final int progressListItem = R.layout.progress_list_item;
  public static final int radioItem = R.layout.radio_item;
  /**
   * rangeItemLayout reads layout_add_bloodpressure_value. valueItemLayout and weightItemLayout
   * further down read layout_add_blood_value and layout_add_weight_value, so these three field
   * names do not match their R entries.
   */
  public static final int rangeItemLayout = R.layout.layout_add_bloodpressure_value;
  /**
   * save_cancel_btn reads save_cancel_btn_layout, whose suffix the field name leaves off.
   */
  public static final int save_cancel_btn = R.layout.save_cancel_btn_layout;
  public static final int scoreMarkerLayout = R.layout.score_marker_layout;
  public static final int sectionHeaderItem = R.layout.section_header_item;
  public static final int selectSettingLayout = R.layout.setting_select;
  /**
   * serviceConnectionLayout reads settings_connection_init.
   */
  public static final int serviceConnectionLayout = R.layout.settings_connection_init;
  public static final int serviceListLayout = R.layout.service_list_layout;
  public static final int shareDialog = R.layout.share_dialog;
  /**
   * sleep_dashboard_layout, three lines below, reads this same R entry, so the two fields always
   * hold equal values.
   */
  public static final int sleepDashboardLayout = R.layout.sleep_dashboard_layout;
  public static final int sleepListLayout = R.layout.sleep_list_layout;
  /**
   * sleepSummaryHeader reads R's header_chart.
   */
  public static final int sleepSummaryHeader = R.layout.header_chart;
  public static final int sleep_dashboard_layout = R.layout.sleep_dashboard_layout;
  public static final int socialNotificationDetailedListItem = R.layout.social_notification_detailed_list_item;
  public static final int social_period_popup = R.layout.social_period_popup;
  public static final int splitInfoWindowLayout = R.layout.split_info_window_layout;
  /**
   * splitsMapLayout reads activity_splits_map.
   */
  public static final int splitsMapLayout = R.layout.activity_splits_map;
  public static final int stackedBarMarker = R.layout.stacked_bar_marker;
  public static final int startLayout = R.layout.start_layout;
  public static final int statsItem = R.layout.stats_item;
  public static final int statusItem = R.layout.status_item;
  /**
   * swipe_recycler reads screen_coach_goals_list. activity_achievements_list reads a separate
   * entry, screen_coach_goals_list_with_no_data, so the two fields need not be equal.
   */
  public static final int swipe_recycler = R.layout.screen_coach_goals_list;
  public static final int temperatureUnitLayout = R.layout.temperature_unit_layout;
  public static final int termsAgreementDialog = R.layout.terms_agreement_dialog;
  public static final int textEntryDialog = R.layout.text_entry_dialog;
  /**
   * textItem reads item_group_layout.
   */
  public static final int textItem = R.layout.item_group_layout;
  public static final int textPairItem = R.layout.text_pair_item;
  public static final int textSettingLayout = R.layout.setting_edit_text;
  public static final int totalHeaderItem = R.layout.total_header_item;
  public static final int tutorialDialog = R.layout.tutorial_dialog;
  public static final int tutorialIntroduction = R.layout.tutorial_introduction;
  public static final int tutorialListItem = R.layout.tutorial_list_item;
  public static final int tutorialTabs = R.layout.tutorial_tabs;
  public static final int tutorialTooltip = R.layout.tutorial_tooltip;
  public static final int typingIndicatorLayout = R.layout.typing_indicator_layout;
  public static final int unitPickerDialogLayout = R.layout.unit_picker_dialog_layout;
  public static final int unitSystemDialogLayout = R.layout.unit_system_dialog_layout;
  /**
   * valueItemLayout reads layout_add_blood_value, one of the three add-value layouts whose R names
   * differ from their field names.
   */
  public static final int valueItemLayout = R.layout.layout_add_blood_value;
  public static final int viewExpandableLineChart = R.layout.view_expandable_line_chart;
  public static final int viewFragmentContainer = R.layout.view_fragment_container;
  public static final int viewLabeledBarChart = R.layout.view_labeled_bar_chart;
  public static final int viewObjectiveProgress = R.layout.view_objective_progress;
  public static final int view_user_feedback = R.layout.view_user_feedback;
  public static final int webViewLayout = R.layout.web_view_layout;
  /**
   * weightItemLayout reads layout_add_weight_value.
   */
  public static final int weightItemLayout = R.layout.layout_add_weight_value;
  public static final int widget_progress = R.layout.widget_progress;
  public static final int workoutCardItem = R.layout.workout_card_item;
  public static final int workoutChartItem = R.layout.workout_chart_item;
  public static final int workoutMarker = R.layout.workout_marker;
}
