/*
 * Models one matching-style question as thirteen question-side slots (z1 to z13, in ParentBean)
 * and thirteen answer-side slots (A to M, in SonBean), following the layout in the comment below.
 * getGsonData builds an instance from a string through ModelParser.parseModel. getParentBeanSrc
 * and getSonBenSrc turn a zero-based screen position into the src of the matching slot. Each slot
 * also carries selection state: an isSelect flag, an isTrue flag and links into the other side, as
 * a single index and as a list. The links default to -1 and an empty list.
 */
package com.nordaza.code.model.homework;

import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SmallQuestionType4 implements Serializable {
    /**
     * parent : {"z1":{"src":"","content":""},
     * "z2":{"src":"","content":""},
     * "z3":{"src":"","content":""},
     * "z4":{"src":"","content":""},
     * "z5":{"src":"","content":""},
     * "z6":{"src":"","content":""},
     * "z7":{"src":"","content":""},
     * "z8":{"src":"","content":""},
     * "z9":{"src":"","content":""},
     * "z10":{"src":"","content":""},
     * "z11":{"src":"","content":""},
     * "z12":{"src":"","content":""},
     * "z13":{"src":"","content":""}
     * }
     * son : {
     * "A":{"src":"","content":""},
     * "B":{"src":"","content":""},
     * "C":{"src":"","content":""},
     * "D":{"src":"","content":""},
     * "E":{"src":"","content":""},
     * "F":{"src":"","content":""},
     * "G":{"src":"","content":""},
     * "H":{"src":"","content":""},
     * "I":{"src":"","content":""},
     * "J":{"src":"","content":""},
     * "K":{"src":"","content":""},
     * "L":{"src":"","content":""},
     * "M":{"src":"","content":""}}
     */

    private ParentBean parent;
    /**
     * Read by position only through getSonBenSrc; position n selects the letter n places after A.
     */
    private SonBean son;

    /**
     * Hands all the work to ModelParser.parseModel with this class as the target; what comes back
     * for empty or malformed input is decided there, not here.
     */
    public static SmallQuestionType4 getGsonData(String data) {
        return ModelParser.parseModel(data, SmallQuestionType4.class);
    }

    public ParentBean getParent() {
        return parent;
    }

    /**
     * Maps a zero-based position to a parent slot: 0 gives z1, 3 gives z4, 9 gives z10, 12 gives z13.
     * Any other value, such as a negative number, returns "". The parent group must
     * be non-null, or the first getParent() call throws NullPointerException.
     */
    public String getParentBeanSrc(int item) {
        // Also the result when CheckUtil.isEmpty judges the selected slot empty, so a missing slot
        // gives "" rather than a NullPointerException from getSrc.
        String imgSrc = "";
        // Case n reads slot z(n+1); adding a fourteenth slot needs both a new case here and a new
        // field in ParentBean, or position 13 keeps returning "".
        switch (item) {
            case 0:
                // getParent() is called again on the next line, so the slot checked here and the
                // slot read there are the same only while no setter runs in between.
                if (!CheckUtil.isEmpty(getParent().getZ1())) {
                    imgSrc = getParent().getZ1().getSrc();
                }
                break;
            case 1:
                if (!CheckUtil.isEmpty(getParent().getZ2())) {
                    imgSrc = getParent().getZ2().getSrc();
                }
                break;
            case 2:
                if (!CheckUtil.isEmpty(getParent().getZ3())) {
                    imgSrc = getParent().getZ3().getSrc();
                }
                break;
            case 3:
                if (!CheckUtil.isEmpty(getParent().getZ4())) {
                    imgSrc = getParent().getZ4().getSrc();
                }
                break;
            case 4:
                if (!CheckUtil.isEmpty(getParent().getZ5())) {
                    imgSrc = getParent().getZ5().getSrc();
                }
                break;
            case 5:
                if (!CheckUtil.isEmpty(getParent().getZ6())) {
                    imgSrc = getParent().getZ6().getSrc();
                }
                break;
            case 6:
                if (!CheckUtil.isEmpty(getParent().getZ7())) {
                    imgSrc = getParent().getZ7().getSrc();
                }
                break;
            case 7:
                if (!CheckUtil.isEmpty(getParent().getZ8())) {
                    imgSrc = getParent().getZ8().getSrc();
                }
                break;
            case 8:
                if (!CheckUtil.isEmpty(getParent().getZ9())) {
                    imgSrc = getParent().getZ9().getSrc();
                }
                break;
            case 9:
                if (!CheckUtil.isEmpty(getParent().getZ10())) {
                    imgSrc = getParent().getZ10().getSrc();
                }
                break;
            case 10:
                if (!CheckUtil.isEmpty(getParent().getZ11())) {
                    imgSrc = getParent().getZ11().getSrc();
                }
                break;
            case 11:
                if (!CheckUtil.isEmpty(getParent().getZ12())) {
                    imgSrc = getParent().getZ12().getSrc();
                }
                break;
            case 12:
                if (!CheckUtil.isEmpty(getParent().getZ13())) {
                    imgSrc = getParent().getZ13().getSrc();
                }
                break;
        }
        // A present slot is returned as is, so a src set to null by a caller comes back as null,
        // not "".
        return imgSrc;
    }

    /**
     * Maps a zero-based position to a son slot: 0 gives A through 12 gives M. Any value outside
     * 0..12 returns "". The son group must be non-null, or getSon() dereferences null. Because Bean
     * leaves src unset, a present slot whose JSON has no src returns null rather than "".
     */
    public String getSonBenSrc(int item) {
        String imgSrc = "";
        // Case n reads the letter n places after A: 2 reads C, 7 reads H, 12 reads M.
        switch (item) {
            case 0:
                // The slot is read only when CheckUtil.isEmpty reports it non-empty, which keeps
                // getSrc from being called on an absent letter.
                if (!CheckUtil.isEmpty(getSon().getA())) {
                    imgSrc = getSon().getA().getSrc();
                }
                break;
            case 1:
                if (!CheckUtil.isEmpty(getSon().getB())) {
                    imgSrc = getSon().getB().getSrc();
                }
                break;
            case 2:
                if (!CheckUtil.isEmpty(getSon().getC())) {
                    imgSrc = getSon().getC().getSrc();
                }
                break;
            case 3:
                if (!CheckUtil.isEmpty(getSon().getD())) {
                    imgSrc = getSon().getD().getSrc();
                }
                break;
            case 4:
                if (!CheckUtil.isEmpty(getSon().getE())) {
                    imgSrc = getSon().getE().getSrc();
                }
                break;
            case 5:
                if (!CheckUtil.isEmpty(getSon().getF())) {
                    imgSrc = getSon().getF().getSrc();
                }
                break;
            case 6:
                if (!CheckUtil.isEmpty(getSon().getG())) {
                    imgSrc = getSon().getG().getSrc();
                }
                break;
            case 7:
                if (!CheckUtil.isEmpty(getSon().getH())) {
                    imgSrc = getSon().getH().getSrc();
                }
                break;
            case 8:
                if (!CheckUtil.isEmpty(getSon().getI())) {
                    imgSrc = getSon().getI().getSrc();
                }
                break;
            case 9:
                if (!CheckUtil.isEmpty(getSon().getJ())) {
                    imgSrc = getSon().getJ().getSrc();
                }
                break;
            case 10:
                if (!CheckUtil.isEmpty(getSon().getK())) {
                    imgSrc = getSon().getK().getSrc();
                }
                break;
            case 11:
                if (!CheckUtil.isEmpty(getSon().getL())) {
                    imgSrc = getSon().getL().getSrc();
                }
                break;
            case 12:
                if (!CheckUtil.isEmpty(getSon().getM())) {
                    imgSrc = getSon().getM().getSrc();
                }
                break;
        }
        // Stays "" for any position other than 0 to 12, including the -1 that ZBean.sonIndex
        // starts with.
        return imgSrc;
    }

    public void setParent(ParentBean parent) {
        this.parent = parent;
    }

    public SonBean getSon() {
        return son;
    }

    public void setSon(SonBean son) {
        this.son = son;
    }

    /**
     * Question-side group. Its accessors are not in numeric order (z11 to z13 come first and z10
     * sits after z7), so find them by name when editing.
     */
    public static class ParentBean implements Serializable {
        /**
         * z1 : {"src":"","content":""}
         * z2 : {"src":"","content":""}
         * z3 : {"src":"","content":""}
         * z4 : {"src":"","content":""}
         * z5 : {"src":"","content":""}
         * z6 : {"src":"","content":""}
         * z7 : {"src":"","content":""}
         * z8 : {"src":"","content":""}
         * z9 : {"src":"","content":""}
         * z10 : {"src":"","content":""}
         * z11 : {"src":"","content":""}
         * z12 : {"src":"","content":""}
         * z13 : {"src":"","content":""}
         */

        private ZBean z1;
        private ZBean z2;
        private ZBean z3;
        private ZBean z4;
        private ZBean z5;
        private ZBean z6;
        private ZBean z7;
        private ZBean z8;
        private ZBean z9;
        private ZBean z10;
        private ZBean z11;
        private ZBean z12;
        private ZBean z13;

        public ZBean getZ11() {
            return z11;
        }

        public void setZ11(ZBean z11) {
            this.z11 = z11;
        }

        public ZBean getZ12() {
            return z12;
        }

        public void setZ12(ZBean z12) {
            this.z12 = z12;
        }

        public ZBean getZ13() {
            return z13;
        }

        public void setZ13(ZBean z13) {
            this.z13 = z13;
        }

        public ZBean getZ1() {
            return z1;
        }

        public void setZ1(ZBean z1) {
            this.z1 = z1;
        }

        public ZBean getZ2() {
            return z2;
        }

        public void setZ2(ZBean z2) {
            this.z2 = z2;
        }

        public ZBean getZ3() {
            return z3;
        }

        public void setZ3(ZBean z3) {
            this.z3 = z3;
        }

        public ZBean getZ4() {
            return z4;
        }

        public void setZ4(ZBean z4) {
            this.z4 = z4;
        }

        public ZBean getZ5() {
            return z5;
        }

        public void setZ5(ZBean z5) {
            this.z5 = z5;
        }

        public ZBean getZ6() {
            return z6;
        }

        public void setZ6(ZBean z6) {
            this.z6 = z6;
        }

        public ZBean getZ7() {
            return z7;
        }

        public void setZ7(ZBean z7) {
            this.z7 = z7;
        }

        public ZBean getZ10() {
            return z10;
        }

        public void setZ10(ZBean z10) {
            this.z10 = z10;
        }

        public ZBean getZ8() {
            return z8;
        }

        public void setZ8(ZBean z8) {
            this.z8 = z8;
        }

        public ZBean getZ9() {
            return z9;
        }

        public void setZ9(ZBean z9) {
            this.z9 = z9;
        }

        /**
         * One question-side slot: display data (src, content) plus per-slot answer state that
         * callers change through the setters.
         */
        public static class ZBean implements Serializable {
            /**
             * src :
             * content :
             * sonIndex: -1
             * isTrue: -1
             */

            private String src;
            private String content;
            /**
             * Starts at 0; nothing in this class reads it, so its meaning is set by callers.
             */
            private int isSelect;
            /**
             * Starts at -1, which lies outside the 0 to 12 range of getSonBenSrc; passing the
             * unset value there returns "".
             */
            private int sonIndex;
            /**
             * Starts at -1, a value distinct from both 0 and 1, so an unset slot can be told apart
             * from either.
             */
            private int isTrue;
            /**
             * Each instance gets its own empty ArrayList, so adding to it needs no null check
             * unless setSonsIndexList has stored null.
             */
            private List<Integer> sonsIndexList;

            /**
             * Every field gets a default here. An instance built by this constructor returns ""
             * from getSrc and getContent until they are set, unlike Bean, whose constructor leaves
             * them null.
             */
            public ZBean() {
                src = "";
                content = "";
                isSelect = 0;
                sonIndex = -1;
                isTrue = -1;
                sonsIndexList = new ArrayList<>();
            }

            /**
             * Returns the stored list itself, so changes the caller makes alter this slot's state
             * directly.
             */
            public List<Integer> getSonsIndexList() {
                return sonsIndexList;
            }

            public void setSonsIndexList(List<Integer> sonsIndexList) {
                this.sonsIndexList = sonsIndexList;
            }

            public int getIsTrue() {
                return isTrue;
            }

            public void setIsTrue(int isTrue) {
                this.isTrue = isTrue;
            }

            public int getSonIndex() {
                return sonIndex;
            }

            public void setSonIndex(int sonIndex) {
                this.sonIndex = sonIndex;
            }

            public int getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(int isSelect) {
                this.isSelect = isSelect;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }
        }
    }

    /**
     * Answer-side group, the counterpart of ParentBean. The fields are capitalised, so each setter
     * assigns without this., because its lower-case parameter cannot hide the field.
     */
    public static class SonBean implements Serializable {
        /**
         * A : {"src":"","content":""}
         * B : {"src":"","content":""}
         * C : {"src":"","content":""}
         * D : {"src":"","content":""}
         * E : {"src":"","content":""}
         * F : {"src":"","content":""}
         * G : {"src":"","content":""}
         * H : {"src":"","content":""}
         * I : {"src":"","content":""}
         * J : {"src":"","content":""}
         * K : {"src":"","content":""}
         * L : {"src":"","content":""}
         * M : {"src":"","content":""}
         */

        private Bean A;
        private Bean B;
        private Bean C;
        private Bean D;
        private Bean E;
        private Bean F;
        private Bean G;
        private Bean H;
        private Bean I;
        private Bean J;
        private Bean K;
        private Bean L;
        private Bean M;

        public Bean getK() {
            return K;
        }

        public void setK(Bean k) {
            K = k;
        }

        public Bean getL() {
            return L;
        }

        public void setL(Bean l) {
            L = l;
        }

        public Bean getM() {
            return M;
        }

        public void setM(Bean m) {
            M = m;
        }

        public Bean getA() {
            return A;
        }

        public void setA(Bean a) {
            A = a;
        }

        public Bean getB() {
            return B;
        }

        public void setB(Bean b) {
            B = b;
        }

        public Bean getC() {
            return C;
        }

        public void setC(Bean c) {
            C = c;
        }

        public Bean getD() {
            return D;
        }

        public void setD(Bean d) {
            D = d;
        }

        public Bean getE() {
            return E;
        }

        public void setE(Bean e) {
            E = e;
        }

        public Bean getF() {
            return F;
        }

        public void setF(Bean f) {
            F = f;
        }

        public Bean getG() {
            return G;
        }

        public Bean getH() {
            return H;
        }

        public void setH(Bean h) {
            H = h;
        }

        public Bean getI() {
            return I;
        }

        public void setI(Bean i) {
            I = i;
        }

        public Bean getJ() {
            return J;
        }

        public void setJ(Bean j) {
            J = j;
        }

        public void setG(Bean g) {
            G = g;
        }

        /**
         * Mirrors ZBean on the answer side, with parentIndex and parentsIndexList in place of the
         * son links.
         */
        public static class Bean implements Serializable {
            /**
             * src :
             * content :
             * isSelect: 0
             * parentIndex: -1
             * isTrue: -1
             */

            private String src;
            private String content;
            private int isSelect;
            /**
             * Starts at -1, outside the 0 to 12 range of getParentBeanSrc, so passing the unset
             * value there returns "".
             */
            private int parentIndex;
            private int isTrue;
            private List<Integer> parentsIndexList;

            /**
             * src and content are not set here and stay null, so getSrc on a slot built this way
             * returns null until setSrc runs.
             */
            public Bean() {
                isSelect = 0;
                parentIndex = -1;
                isTrue = -1;
                parentsIndexList = new ArrayList<>();
            }

            /**
             * Returns the stored list itself, not a copy; the caller shares it with this slot.
             */
            public List<Integer> getParentsIndexList() {
                return parentsIndexList;
            }

            public void setParentsIndexList(List<Integer> parentsIndexList) {
                this.parentsIndexList = parentsIndexList;
            }

            public int getIsTrue() {
                return isTrue;
            }

            public void setIsTrue(int isTrue) {
                this.isTrue = isTrue;
            }

            public int getParentIndex() {
                return parentIndex;
            }

            public void setParentIndex(int parentIndex) {
                this.parentIndex = parentIndex;
            }

            public int getIsSelect() {
                return isSelect;
            }

            public void setIsSelect(int isSelect) {
                this.isSelect = isSelect;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getSrc() {
                return src;
            }

            public void setSrc(String src) {
                this.src = src;
            }
        }
    }
}
