package cn.obdavio.sdk.wiiauth.util.dkble;

import java.nio.charset.StandardCharsets;

/**
 * The text block of a resident ID card as the card relay returns it: 256 bytes of UCS-2
 * little-endian in fixed-width fields (name 15 chars, sex code 1, nation code 2, birth date 8,
 * address 35, ID number 18, issuing authority 15, validity start 8 and end 8), each padded with
 * spaces. A shorter block leaves the missing fields empty.
 */
public class BleCardReader {
    private static final int[] WIDTHS = {15, 1, 2, 8, 35, 18, 15, 8, 8};

    public String name;
    public String sex;
    public String nation;
    public String birthDate;
    public String address;
    public String idNum;
    public String department;
    public String startDate;
    public String endDate;

    public BleCardReader(byte[] idText) {
        String[] fields = new String[WIDTHS.length];
        int offset = 0;
        for (int i = 0; i < WIDTHS.length; i++) {
            int length = Math.max(0, Math.min(WIDTHS[i] * 2, idText.length - offset));
            fields[i] = new String(idText, offset, length, StandardCharsets.UTF_16LE).trim();
            offset += length;
        }
        name = fields[0];
        // 性别代码：1 男，2 女
        sex = "1".equals(fields[1]) ? "男" : "2".equals(fields[1]) ? "女" : fields[1];
        nation = fields[2];
        birthDate = fields[3];
        address = fields[4];
        idNum = fields[5];
        department = fields[6];
        startDate = fields[7];
        endDate = fields[8];
    }

    @Override
    public String toString() {
        return name + " " + sex + " " + nation + " " + birthDate + " " + address + " " + idNum + " "
                + department + " " + startDate + "-" + endDate;
    }
}
