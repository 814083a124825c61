package nativestandin;

import java.io.ByteArrayOutputStream;

/**
 * Part of the native SDK stand-in: the video a device sends, as the H.264 the player's decoders
 * take (Annex B, Baseline, CAVLC). Every picture is one solid mid-grey (Y = U = V = 128): the IDR
 * picture codes each macroblock as Intra 16x16 DC prediction with no residual, which predicts 128
 * everywhere, and every other picture is a P picture whose macroblocks are all skipped. Any
 * decoder gives the same grey that {@link #GREY} fills the decoded planes with.
 */
public final class H264 {
    /** The sample value of every plane of every picture. */
    public static final int GREY = 128;

    /** log2_max_frame_num_minus4 = 0: frame_num counts modulo 16. */
    private static final int MAX_FRAME_NUM = 16;

    private H264() {
    }

    /** One access unit in Annex B: SPS, PPS and an IDR picture when key, else a P picture. */
    public static byte[] accessUnit(int width, int height, boolean key, int frameNum, int idrId) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (key) {
            annexB(out, sps(width, height));
            annexB(out, pps());
            annexB(out, idr(width, height, idrId));
        } else {
            annexB(out, pSkip(width, height, frameNum));
        }
        return out.toByteArray();
    }

    /** The slice NAL unit of a picture (no parameter sets), as MP4 samples carry it. */
    public static byte[] slice(int width, int height, boolean key, int frameNum, int idrId) {
        return key ? idr(width, height, idrId) : pSkip(width, height, frameNum);
    }

    public static byte[] sps(int width, int height) {
        int mbW = (width + 15) / 16;
        int mbH = (height + 15) / 16;
        int mbs = mbW * mbH;
        Bits b = new Bits();
        b.u(8, 66);                       // profile_idc: Baseline
        b.u(8, 0xC0);                     // constraint_set0/1: also Main-compatible
        b.u(8, mbs <= 3600 ? 31 : mbs <= 8192 ? 40 : 51);
        b.ue(0);                          // seq_parameter_set_id
        b.ue(0);                          // log2_max_frame_num_minus4
        b.ue(2);                          // pic_order_cnt_type: output order = decode order
        b.ue(1);                          // max_num_ref_frames
        b.u(1, 0);                        // gaps_in_frame_num_value_allowed_flag
        b.ue(mbW - 1);
        b.ue(mbH - 1);
        b.u(1, 1);                        // frame_mbs_only_flag
        b.u(1, 1);                        // direct_8x8_inference_flag
        int cropRight = (mbW * 16 - width) / 2;
        int cropBottom = (mbH * 16 - height) / 2;
        if (cropRight > 0 || cropBottom > 0) {
            b.u(1, 1);
            b.ue(0);
            b.ue(cropRight);
            b.ue(0);
            b.ue(cropBottom);
        } else {
            b.u(1, 0);
        }
        b.u(1, 0);                        // vui_parameters_present_flag
        b.trailing();
        return nal(3, 7, b.bytes());
    }

    public static byte[] pps() {
        Bits b = new Bits();
        b.ue(0);                          // pic_parameter_set_id
        b.ue(0);                          // seq_parameter_set_id
        b.u(1, 0);                        // entropy_coding_mode_flag: CAVLC
        b.u(1, 0);                        // bottom_field_pic_order_in_frame_present_flag
        b.ue(0);                          // num_slice_groups_minus1
        b.ue(0);                          // num_ref_idx_l0_default_active_minus1
        b.ue(0);                          // num_ref_idx_l1_default_active_minus1
        b.u(1, 0);                        // weighted_pred_flag
        b.u(2, 0);                        // weighted_bipred_idc
        b.se(0);                          // pic_init_qp_minus26
        b.se(0);                          // pic_init_qs_minus26
        b.se(0);                          // chroma_qp_index_offset
        b.u(1, 1);                        // deblocking_filter_control_present_flag
        b.u(1, 0);                        // constrained_intra_pred_flag
        b.u(1, 0);                        // redundant_pic_cnt_present_flag
        b.trailing();
        return nal(3, 8, b.bytes());
    }

    private static byte[] idr(int width, int height, int idrId) {
        int mbs = ((width + 15) / 16) * ((height + 15) / 16);
        Bits b = new Bits();
        b.ue(0);                          // first_mb_in_slice
        b.ue(7);                          // slice_type: I (all slices)
        b.ue(0);                          // pic_parameter_set_id
        b.u(4, 0);                        // frame_num
        b.ue(idrId & 0xFFFF);             // idr_pic_id
        b.u(1, 0);                        // no_output_of_prior_pics_flag
        b.u(1, 0);                        // long_term_reference_flag
        b.se(0);                          // slice_qp_delta
        b.ue(1);                          // disable_deblocking_filter_idc
        for (int i = 0; i < mbs; i++) {
            b.ue(3);                      // mb_type I_16x16_2_0_0: DC prediction, no residual
            b.ue(0);                      // intra_chroma_pred_mode: DC
            b.se(0);                      // mb_qp_delta
            b.u(1, 1);                    // Intra16x16DCLevel coeff_token: no coefficients (nC 0)
        }
        b.trailing();
        return nal(3, 5, b.bytes());
    }

    private static byte[] pSkip(int width, int height, int frameNum) {
        int mbs = ((width + 15) / 16) * ((height + 15) / 16);
        Bits b = new Bits();
        b.ue(0);                          // first_mb_in_slice
        b.ue(5);                          // slice_type: P (all slices)
        b.ue(0);                          // pic_parameter_set_id
        b.u(4, frameNum % MAX_FRAME_NUM);
        b.u(1, 0);                        // num_ref_idx_active_override_flag
        b.u(1, 0);                        // ref_pic_list_modification_flag_l0
        b.u(1, 0);                        // adaptive_ref_pic_marking_mode_flag
        b.se(0);                          // slice_qp_delta
        b.ue(1);                          // disable_deblocking_filter_idc
        b.ue(mbs);                        // mb_skip_run: the whole picture
        b.trailing();
        return nal(2, 1, b.bytes());
    }

    private static void annexB(ByteArrayOutputStream out, byte[] nal) {
        out.write(0);
        out.write(0);
        out.write(0);
        out.write(1);
        out.write(nal, 0, nal.length);
    }

    /** NAL header plus the payload with emulation prevention bytes. */
    private static byte[] nal(int refIdc, int type, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(rbsp.length + 8);
        out.write((refIdc << 5) | type);
        int zeros = 0;
        for (byte value : rbsp) {
            int v = value & 0xFF;
            if (zeros >= 2 && v <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(v);
            zeros = v == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    /** Big-endian bit writer with Exp-Golomb codes. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void u(int n, int value) {
            for (int i = n - 1; i >= 0; i--) {
                current = (current << 1) | ((value >>> i) & 1);
                if (++count == 8) {
                    out.write(current);
                    current = 0;
                    count = 0;
                }
            }
        }

        void ue(int value) {
            int code = value + 1;
            int length = 32 - Integer.numberOfLeadingZeros(code);
            u(length - 1, 0);
            u(length, code);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void trailing() {
            u(1, 1);
            while (count != 0) {
                u(1, 0);
            }
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
