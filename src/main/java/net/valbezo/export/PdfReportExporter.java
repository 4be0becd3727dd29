/*
 * Builds a multi-page PDF report of the current measurement session and writes it to a
 * ValbeZo_Export folder on external storage. The content comes from the static results in
 * HrvAnalyzer and SessionManager, the user settings in SettingsStore and the chart bitmaps held by
 * ChartPanels. exportPdf runs the whole job top to bottom: it checks storage permissions, opens an
 * iText Document bound to a file stream, and adds a header, summary text, two interpretation
 * tables, chart images with their figures and a footer before closing the document. Most text is
 * chosen by comparing analysis values with fixed thresholds or with StandardNorm and AgeScaledNorm
 * levels. After closing, it posts a message to the UI thread offering to open the file; any
 * exception instead ends in an error toast.
 */
package net.valbezo.export;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import net.valbezo.R;
import net.valbezo.data.norms.AgeScaledNorm;
import net.valbezo.data.norms.StandardNorm;
import net.valbezo.chart.ChartPanels;
import net.valbezo.permission.PermissionHelper;

import static net.valbezo.export.AppState.context;
import static net.valbezo.export.HrvAnalyzer.roundTwoDecimals;

/**
 * Generates a multi-page PDF report with all charts and statistics (iText).
 */
public class PdfReportExporter {

    /**
     * Scales a bitmap to the box height (wide box) or to its width, keeping the aspect ratio;
     * returns the original if the box is empty.
     */
    private static Bitmap scaleBitmap(Bitmap src, int maxWidth, int maxHeight) {
        // Bitmap.createScaledBitmap rejects target sizes of zero or less, so an empty box hands
        // the source back unscaled.
        if (maxHeight <= 0 || maxWidth <= 0) return src;

        Bitmap result;

        // Aspect ratio of the source, width over height; a 1080 by 720 chart gives 1.5.
        float proportion = (float) src.getWidth() / (float) src.getHeight();
        // Aspect ratio of the target box; for the default A4 page used below (595 by 842 points,
        // box height 842 / 2.5 truncated to 336) this is 595 / 336, about 1.77.
        float maxProportion = (float) maxWidth / (float) maxHeight;

        // Only the box shape picks the branch, not the source's shape: a box wider than tall pins
        // the height, any other box pins the width.
        if (maxProportion > 1.0) {
            // Height becomes maxHeight and width follows the source ratio, truncated: 336 * 1.5 =
            // 504, so the 1080 by 720 chart comes out 504 by 336.
            result = Bitmap.createScaledBitmap(src, (int) (maxHeight * proportion), maxHeight, true);
        } else {
            // Width becomes maxWidth and height is maxWidth divided by the source ratio,
            // truncated; a 300 by 400 box with a 1.5 source gives 300 by 200.
            result = Bitmap.createScaledBitmap(src, maxWidth, (int) (maxWidth / proportion), true);
        }

        return result;
    }

    /**
     * Runs the whole export in the calling thread: permission check, file creation, layout, close,
     * then a message on the UI thread. It reads the static analysis and session fields directly
     * while laying out, so they should not change during the call. Nothing is returned; success
     * and failure show up only as the dialog or a toast.
     */
    public static void exportPdf() {
        // Both the read and the write external-storage permissions must already be granted; this
        // method only checks them and never requests them.
        if (!new PermissionHelper(AppState.getActivity()).hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                !new PermissionHelper(AppState.getActivity()).hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // With either permission missing, the user gets a long toast and nothing is created on
            // disk.
            AppState.showToast(AppState.context.getString(R.string.need_permission), Toast.LENGTH_LONG);
            return;
        }
        // Asset loading, file writing and chart rendering all sit inside this one try, so any
        // failure lands in the catch block at the end.
        try {
            // A Document built without arguments uses the library's default page size, A4
            // portrait; the chart box sizes further down are derived from it.
            Document doc = new Document();
            // The export folder sits at the root of external storage, which is why the path shown
            // to the user later is given relative to that root.
            File directory = new File(Environment.getExternalStorageDirectory(), "ValbeZo_Export");
            // A missing folder is created with its parents; an existing path that is a plain,
            // writable file is deleted and recreated as a folder.
            if (!directory.exists()) {
                directory.mkdirs();
            } else if (!directory.isDirectory() && directory.canWrite()) {
                //noinspection ResultOfMethodCallIgnored
                directory.delete();
                //noinspection ResultOfMethodCallIgnored
                directory.mkdirs();
            }
            // Every run of non-digit characters is removed from the session date, so separators
            // such as dots, colons and spaces vanish. Two exports with the same session date get
            // the same name, and the later one overwrites the earlier file.
            final String fileName = "ValbeZo_"
                    + SessionManager.sessionDate.replaceAll("[^0-9]+", "") +
                    ".pdf";
            final File pdfFile = new File(directory, fileName);
            // The writer must be bound before open(); from here on, each doc.add writes into the
            // stream of pdfFile.
            PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));
            // Content can only be added after open(); adding to an unopened document throws.
            doc.open();
            // Report title.
            doc.addTitle("ValbeZo " + context.getResources().getString(R.string.exportpfd_2) + " " +
                    context.getResources().getString(R.string.exportpfd_1) + " " + context.getResources().getString(R.string.from) + " " + SessionManager.sessionDate);
            // Subject and keywords come from localized strings, so the PDF metadata follows the
            // device language.
            doc.addSubject(context.getResources().getString(R.string.exportpfd_2));
            doc.addKeywords(context.getResources().getString(R.string.exportpfd_0));
            doc.addAuthor("App ValbeZo");
            doc.addCreator("App ValbeZo");

            // Font setup from the embedded TrueType font.
            BaseFont base = BaseFont.createFont("assets/fonts/Europe.ttf", "Identity-H",  true);
            // Every font in the report derives from the one base font above, so changing the asset
            // changes the typeface throughout. Its Identity-H encoding with embedding lets any
            // glyph in the font render, which localized strings with non-Latin characters need.
            Font headerBoldFont = new Font(base, 18, Font.BOLD);
            Font headerFont = new Font(base,15);
            Font header2Font = new Font(base,17);
            Font textFont = new Font(base,11);
            Font textHeaderFont = new Font(base,14);
            // Sizes are in points, from 18 bold for the main title down to 8 for the footer.
            Font textFooterFont = new Font(base,8);

            // Embed the logo image from assets into the PDF: open stream, scale, then embed byte array.
            InputStream ims = context.getAssets().open("logo.png");
            // decodeStream returns null for data it cannot decode; the scaling call would then
            // throw and end the export in the error toast.
            Bitmap bmp = BitmapFactory.decodeStream(ims);
            // The asset stream is closed as soon as it is decoded, because the bitmap no longer
            // needs it.
            ims.close();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The logo is forced to 45 by 44 pixels with filtering off, whatever the asset's own
            // size or aspect ratio.
            Bitmap scaled = Bitmap.createScaledBitmap(bmp, 45, 44,  false);
            // PNG is lossless, so the quality argument 100 has no effect; the bytes are then
            // wrapped as a PDF image.
            scaled.compress(Bitmap.CompressFormat.PNG, 100, stream);
            Image image = Image.getInstance(stream.toByteArray());
            // Place the logo slightly below the top edge, 195pt in from the right edge.
            image.setAbsolutePosition(doc.getPageSize().getWidth() - image.getScaledWidth() - 195, doc.getPageSize().getHeight()-image.getScaledHeight() - 23);
            // An absolutely positioned image is drawn at fixed page coordinates and takes no space
            // in the text flow, so the mark paragraph below still starts at the top margin.
            doc.add(image);
            // Three-coloured, right-aligned ValbeZo mark.
            Paragraph preface = new Paragraph("");
            // Colour is a property of the Font object, so each of the three phrases gets its own
            // Font. All three go into one paragraph, so they run on as a single line.
            Font font = new Font(base, 22, Font.BOLD, new BaseColor(0, 107, 175));
            preface.setAlignment(Element.ALIGN_RIGHT);
            preface.add(new Phrase("V", font));
            font = new Font(base, 22, Font.BOLD, new BaseColor(67, 67, 67));
            preface.add(new Phrase("ITA", font));
            font = new Font(base, 22, Font.BOLD, new BaseColor(164, 164, 164));
            preface.add(new Phrase("SPORT", font));
            doc.add(preface);

            // Horizontal rule under the header.
            preface = new Paragraph();
            // Two blank lines push the rule below the mark.
            addBlankLines(preface, 2);
            doc.add(preface);
            LineSeparator separator = new LineSeparator();
            doc.add(separator);
            separator = new LineSeparator();
            // The second separator, offset by 5 points, draws a line just beside the first one and
            // gives a double rule; the same pair closes the report.
            separator.setOffset(5);
            doc.add(separator);

            // Four centered heading paragraphs follow; only the third carries session data, the
            // date.
            preface = new Paragraph(context.getResources().getString(R.string.exportpfd_2), headerBoldFont);
            preface.setAlignment(Element.ALIGN_CENTER);
            doc.add(preface);
            preface = new Paragraph(context.getResources().getString(R.string.exportpfd_1), header2Font);
            preface.setAlignment(Element.ALIGN_CENTER);
            doc.add(preface);
            preface = new Paragraph(context.getResources().getString(R.string.from) + " " + SessionManager.sessionDate, headerFont);
            preface.setAlignment(Element.ALIGN_CENTER);
            doc.add(preface);
            preface = new Paragraph(context.getResources().getString(R.string.exportpfd_3), header2Font);
            preface.setAlignment(Element.ALIGN_CENTER);
            doc.add(preface);

            // The last RR timestamp, read as milliseconds, is converted to minutes and rounded up:
            // 150000 ms is 2.5 minutes and becomes 3. An empty timestamp list makes get(-1) throw,
            // which ends the export in the catch block.
            int durationMinutes = (int) Math.ceil(HrvAnalyzer.rrTimestamps.get(HrvAnalyzer.rrTimestamps.size()-1).doubleValue() / 60000.0);
            // Concatenating with an empty string turns the int setting into text, so age is never
            // null here and a stored 0 becomes the string "0".
            String age = "" + SettingsStore.getIntSetting("age_user");
            String sex = SettingsStore.getSetting("sex_user");

            // Session metadata paragraph.
            preface = new Paragraph("", textFont);
            // An age of 0 is treated as not set and is left out of the report.
            if (age != null && !age.equals("0"))  preface.add(context.getResources().getString(R.string.exportpfd_4) + ": " + age + "\n");
            // Sex is printed only when the stored value is longer than two characters; null and
            // shorter values are skipped.
            if (sex != null && sex.length() > 2)  preface.add(context.getResources().getString(R.string.exportpfd_5) + ": " + sex + "\n");

            // Any state other than 1 is labelled with the at-rest string, including states that
            // the conclusion blocks below ignore.
            String statusType = context.getResources().getString(R.string.at_rest);
            if (SessionManager.state == 1)
                statusType = context.getResources().getString(R.string.active);

            // Seconds are derived from the rounded-up minutes, so a 2.5 minute session shows 3
            // minutes and 180 seconds, not 150. The count line uses the size of rrIntervals, while
            // the duration came from rrTimestamps.
            preface.add(context.getResources().getString(R.string.obch_1) + ": " + Integer.toString(durationMinutes) + context.getResources().getString(R.string.min) + " (" + Integer.toString(durationMinutes * 60) + context.getResources().getString(R.string.sec1) + ")" + "\n" +
                        context.getResources().getString(R.string.obch_2) + ": " + Integer.toString(HrvAnalyzer.rrIntervals.size()) + "\n" +
                        context.getResources().getString(R.string.obch_3) + ": " + Integer.toString(HrvAnalyzer.meanHeartRate) + context.getResources().getString(R.string.ud_min) + "\n" +
                        context.getResources().getString(R.string.result) + ": " + Integer.toString(HrvAnalyzer.riskPoints) + "%" + "\n" +
                        context.getResources().getString(R.string.state) + ": " + statusType);
            // A null note adds nothing; a non-null note, even an empty one, starts a new line.
            if (SessionManager.sessionNote != null) {
                preface.add("\n" + SessionManager.sessionNote);
            }
            preface.setAlignment(Element.ALIGN_LEFT);
            doc.add(preface);

            // Conclusion block derived from HrvAnalyzer state.
            preface = new Paragraph(context.getResources().getString(R.string.conclusion), header2Font);
            preface.setAlignment(Element.ALIGN_CENTER);
            doc.add(preface);

            preface = new Paragraph("", textFont);
            // The band checks below assume firstLevel < secondLevel < thirdLevel < fourthLevel;
            // each band includes its lower bound and excludes its upper one.
            StandardNorm gn = new StandardNorm();
            // State 2 compares riskPoints directly; with ordered cut-offs exactly one of the five
            // strings is added, then a blank line and a closing note.
            if (SessionManager.state == 2) {
                if (HrvAnalyzer.riskPoints < gn.firstLevel())
                    preface.add(context.getResources().getString(R.string.conclusion_4));
                if (HrvAnalyzer.riskPoints >= gn.firstLevel() && HrvAnalyzer.riskPoints < gn.secondLevel())
                    preface.add(context.getResources().getString(R.string.conclusion_3));
                if (HrvAnalyzer.riskPoints >= gn.secondLevel() && HrvAnalyzer.riskPoints < gn.thirdLevel())
                    preface.add(context.getResources().getString(R.string.conclusion_5));
                if (HrvAnalyzer.riskPoints >= gn.thirdLevel() && HrvAnalyzer.riskPoints < gn.fourthLevel())
                    preface.add(context.getResources().getString(R.string.conclusion_2));
                if (HrvAnalyzer.riskPoints >= gn.fourthLevel())
                    preface.add(context.getResources().getString(R.string.conclusion_1));
                preface.add("\n\n" + context.getResources().getString(R.string.conclusion_0));
            }

            // State 1 mirrors the score as 100 minus riskPoints before banding, so riskPoints 30
            // is judged as 70 against the same norm. Here the closing note follows without the
            // blank-line gap used in state 2.
            if (SessionManager.state == 1) {
                if (100-HrvAnalyzer.riskPoints < gn.firstLevel())
                    preface.add(context.getResources().getString(R.string._conclusion_1));
                if (100-HrvAnalyzer.riskPoints >= gn.firstLevel() && 100-HrvAnalyzer.riskPoints < gn.secondLevel())
                    preface.add(context.getResources().getString(R.string._conclusion_2));
                if (100-HrvAnalyzer.riskPoints >= gn.secondLevel() && 100-HrvAnalyzer.riskPoints < gn.thirdLevel())
                    preface.add(context.getResources().getString(R.string._conclusion_2));
                if (100-HrvAnalyzer.riskPoints >= gn.thirdLevel() && 100-HrvAnalyzer.riskPoints < gn.fourthLevel())
                    preface.add(context.getResources().getString(R.string._conclusion_3));
                if (100-HrvAnalyzer.riskPoints >= gn.fourthLevel())
                    preface.add(context.getResources().getString(R.string._conclusion_4));

                preface.add(context.getResources().getString(R.string._conclusion_0));
            }
            // For a state other than 1 or 2 the paragraph stays empty but is still added.
            preface.setAlignment(Element.ALIGN_LEFT);
            doc.add(preface);

            // Spacer.
            preface = new Paragraph();
            addBlankLines(preface, 1);
            doc.add(preface);

            // Short interpretation table: metric | text.
            PdfPTable table = new PdfPTable(new float[]{1, 2}); // proportions.
            // Relative widths 1 and 2 give the label column one third of the full text width.
            table.setWidthPercentage(100);
            // addCell with a Phrase uses the default cell as its template, so every cell here is
            // left-aligned and one column wide.
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.getDefaultCell().setColspan(1);
            // Cells fill row by row, so each label must be followed by exactly one value cell;
            // otherwise every later cell shifts one column over.
            table.addCell(new Phrase(context.getResources().getString(R.string.zagkrzakl_1), textFont));
            // The middle heart-rate band includes both secondLevel and thirdLevel, so, with
            // ordered levels, every integer rate gets exactly one value cell.
            AgeScaledNorm heartRateNorm = new AgeScaledNorm();
            if (HrvAnalyzer.meanHeartRate < heartRateNorm.secondLevel()) table.addCell(new Phrase(context.getResources().getString(R.string.zagkrzakl_1_1), textFont));
            if (HrvAnalyzer.meanHeartRate >= heartRateNorm.secondLevel() && HrvAnalyzer.meanHeartRate <= heartRateNorm.thirdLevel())  table.addCell(new Phrase(context.getResources().getString(R.string.zagkrzakl_1_2), textFont));
            if (HrvAnalyzer.meanHeartRate > heartRateNorm.thirdLevel())  table.addCell(new Phrase(context.getResources().getString(R.string.zagkrzakl_1_3), textFont));

            table.addCell(new Phrase(context.getResources().getString(R.string.zagkrzakl_3), textFont));
            // Only the sign of combinedLevel matters here: negative, zero and positive each pick
            // one text, so every value is covered.
            if (HrvAnalyzer.combinedLevel < 0) table.addCell(new Phrase(context.getResources().getString(R.string.zagkrzakl_3_3), textFont));
            if (HrvAnalyzer.combinedLevel == 0) table.addCell(new Phrase(context.getResources().getString(R.string.zagkrzakl_3_2), textFont));
            if (HrvAnalyzer.combinedLevel > 0) table.addCell(new Phrase(context.getResources().getString(R.string.zagkrzakl_3_1), textFont));

            table.addCell(new Phrase(context.getResources().getString(R.string.zagkrzakl_4),textFont));
            // Stress-index bands start at 120, 200 and 500, each lower bound included: 150 picks
            // the second text and 500 the fourth. Everything below 120 shares one text here, while
            // the narrative section further down splits that range at 30 and 60.
            if (HrvAnalyzer.stressIndex < 120) table.addCell(new Phrase(context.getResources().getString(R.string.zagkrzakl_4_1),textFont));
            if (HrvAnalyzer.stressIndex >= 120 && HrvAnalyzer.stressIndex < 200)
                table.addCell(new Phrase(context.getResources().getString(R.string.zagkrzakl_4_2),textFont));
            if (HrvAnalyzer.stressIndex >=200 && HrvAnalyzer.stressIndex<500)
                table.addCell(new Phrase(context.getResources().getString(R.string.zagkrzakl_4_3),textFont));
            if (HrvAnalyzer.stressIndex >= 500)
                table.addCell(new Phrase(context.getResources().getString(R.string.zagkrzakl_4_4),textFont));
            // The table is laid out and written only when it is added, after all of its cells
            // exist.
            doc.add(table);
            // ////////////////////////////////////////////////End table.

            preface = new Paragraph(context.getResources().getString(R.string.sost_reg_sys), textHeaderFont);
            preface.setAlignment(Element.ALIGN_LEFT);
            doc.add(preface);

            // Spacer.
            preface = new Paragraph();
            addBlankLines(preface, 1);
            doc.add(preface);
            // Regulation process explanation table.
            table = new PdfPTable(new float[]{1, 2}); // proportions.
            // Same one-to-two column split as the first table; the variable can be reused because
            // doc.add has already written the first table.
            table.setWidthPercentage(100);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
            table.getDefaultCell().setColspan(1);
            table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_1), textFont));
            // Only levels -2 through 2 produce a value cell for this row, and the same holds for
            // sdnnLevel and lfLevel below.
            if (HrvAnalyzer.meanRrLevel==-2) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_1_1), textFont));
            if (HrvAnalyzer.meanRrLevel==-1) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_1_2), textFont));
            if (HrvAnalyzer.meanRrLevel==0) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_1_3), textFont));
            if (HrvAnalyzer.meanRrLevel==1) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_1_4), textFont));
            if (HrvAnalyzer.meanRrLevel==2) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_1_5), textFont));

            table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_2), textFont));
            if (HrvAnalyzer.sdnnLevel==-2) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_2_1), textFont));
            if (HrvAnalyzer.sdnnLevel==-1) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_2_2), textFont));
            if (HrvAnalyzer.sdnnLevel==0) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_2_3), textFont));
            if (HrvAnalyzer.sdnnLevel==1) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_2_4), textFont));
            if (HrvAnalyzer.sdnnLevel==2) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_2_5), textFont));

            // Each combinedLevel from -2 to 2 adds two complete rows at once, labelled
            // sost_reg_sys_3 and sost_reg_sys_6 with their matching values, so the label-value
            // pairing stays intact. Any other value adds neither row.
            if (HrvAnalyzer.combinedLevel==-2) {
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_3), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_3_1), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_6), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_6_1), textFont));
            }
            if (HrvAnalyzer.combinedLevel==-1) {
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_3), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_3_2), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_6), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_6_2), textFont));
            }
            if (HrvAnalyzer.combinedLevel==0) {
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_3), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_3_3), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_6), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_6_3), textFont));
            }
            if (HrvAnalyzer.combinedLevel==1) {
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_3), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_3_4), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_6), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_6_4), textFont));
            }
            if (HrvAnalyzer.combinedLevel==2) {
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_3), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_3_5), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_6), textFont));
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_6_5), textFont));
            }

            table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_4), textFont));
            if (HrvAnalyzer.lfLevel==-2) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_4_1), textFont));
            if (HrvAnalyzer.lfLevel==-1) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_4_2), textFont));
            if (HrvAnalyzer.lfLevel==0) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_4_3), textFont));
            if (HrvAnalyzer.lfLevel==1) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_4_4), textFont));
            if (HrvAnalyzer.lfLevel==2) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_4_5), textFont));

            // The vlfLevel row needs more than two rounded-up minutes, which means a last
            // timestamp above 120000 ms: 120000 gives exactly 2 and skips the row, while 120001
            // gives 3 and includes it.
            if (durationMinutes > 2) {
                table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_5), textFont));
                if (HrvAnalyzer.vlfLevel==-2) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_5_1), textFont));
                if (HrvAnalyzer.vlfLevel==-1) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_5_2), textFont));
                if (HrvAnalyzer.vlfLevel==0) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_5_3), textFont));
                if (HrvAnalyzer.vlfLevel==1) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_5_4), textFont));
                if (HrvAnalyzer.vlfLevel==2) table.addCell(new Phrase(context.getResources().getString(R.string.sost_reg_sys_5_5), textFont));
            }

            doc.add(table);
            // ////////////////////////////////////////////////End table.

            // Energy balance.
            preface = new Paragraph("", textHeaderFont);
            // Each narrative section is a heading paragraph in the 14-point font plus a separate
            // body paragraph in the text font, added heading first.
            preface.add(context.getResources().getString(R.string.balans_ener) + "\n");
                Paragraph h1 = new Paragraph("", textFont);
                // The sign of totalScore picks exactly one of the three texts.
                if (HrvAnalyzer.totalScore < 0) h1.add(context.getResources().getString(R.string.balans_ener1));
                if (HrvAnalyzer.totalScore == 0) h1.add(context.getResources().getString(R.string.balans_ener3));
                if (HrvAnalyzer.totalScore > 0)  h1.add(context.getResources().getString(R.string.balans_ener2));
            h1.setAlignment(Element.ALIGN_LEFT);
            doc.add(preface);
            doc.add(h1);

            preface = new Paragraph("", textHeaderFont);
            preface.add(context.getResources().getString(R.string.centr_uprav_ritm));
                h1 = new Paragraph("", textFont);
                // The body depends on state, which chooses between the plain and the
                // underscore-prefixed strings, and on the sign of combinedLevel; states other than
                // 1 and 2 leave the body empty.
                if (SessionManager.state == 2) {
                    if (HrvAnalyzer.combinedLevel < 0)
                        h1.add(context.getResources().getString(R.string.centr_uprav_ritm1));
                    if (HrvAnalyzer.combinedLevel == 0)
                        h1.add(context.getResources().getString(R.string.centr_uprav_ritm3));
                    if (HrvAnalyzer.combinedLevel > 0)
                        h1.add(context.getResources().getString(R.string.centr_uprav_ritm2));
                }
                if (SessionManager.state == 1) {
                    if (HrvAnalyzer.combinedLevel<0)
                        h1.add(context.getResources().getString(R.string._centr_uprav_ritm1));
                    if (HrvAnalyzer.combinedLevel==0)
                        h1.add(context.getResources().getString(R.string._centr_uprav_ritm3));
                    if (HrvAnalyzer.combinedLevel>0)
                        h1.add(context.getResources().getString(R.string._centr_uprav_ritm2));
                }
            h1.setAlignment(Element.ALIGN_LEFT);
            doc.add(preface);
            doc.add(h1);

            preface = new Paragraph("", textHeaderFont);
            preface.add(context.getResources().getString(R.string.stress_index));
                h1 = new Paragraph("", textFont);
                // Seven stress bands with lower bounds included, split at 30, 60, 120, 200, 500
                // and 1000: 45 falls in the second band and 1000 in the last. State 1 uses the
                // underscore-prefixed strings with the same bounds.
                if (SessionManager.state == 2) {
                    if (HrvAnalyzer.stressIndex < 30)
                        h1.add(context.getResources().getString(R.string.stress_1));
                    if (HrvAnalyzer.stressIndex >= 30 && HrvAnalyzer.stressIndex < 60)
                        h1.add(context.getResources().getString(R.string.stress_2));
                    if (HrvAnalyzer.stressIndex >= 60 && HrvAnalyzer.stressIndex < 120)
                        h1.add(context.getResources().getString(R.string.stress_3));
                    if (HrvAnalyzer.stressIndex >= 120 && HrvAnalyzer.stressIndex < 200)
                        h1.add(context.getResources().getString(R.string.stress_4));
                    if (HrvAnalyzer.stressIndex >= 200 && HrvAnalyzer.stressIndex < 500)
                        h1.add(context.getResources().getString(R.string.stress_5));
                    if (HrvAnalyzer.stressIndex >= 500 && HrvAnalyzer.stressIndex < 1000)
                        h1.add(context.getResources().getString(R.string.stress_6));
                    if (HrvAnalyzer.stressIndex >= 1000)
                        h1.add(context.getResources().getString(R.string.stress_7));
                }
                if (SessionManager.state == 1) {
                    if (HrvAnalyzer.stressIndex<30)
                        h1.add(context.getResources().getString(R.string._stress_1));
                    if (HrvAnalyzer.stressIndex>=30 && HrvAnalyzer.stressIndex<60)
                        h1.add(context.getResources().getString(R.string._stress_2));
                    if (HrvAnalyzer.stressIndex>=60 && HrvAnalyzer.stressIndex<120)
                        h1.add(context.getResources().getString(R.string._stress_3));
                    if (HrvAnalyzer.stressIndex>=120 && HrvAnalyzer.stressIndex<200)
                        h1.add(context.getResources().getString(R.string._stress_4));
                    if (HrvAnalyzer.stressIndex>=200 && HrvAnalyzer.stressIndex<500)
                        h1.add(context.getResources().getString(R.string._stress_5));
                    if (HrvAnalyzer.stressIndex >= 500 && HrvAnalyzer.stressIndex < 1000)
                        h1.add(context.getResources().getString(R.string._stress_6));
                    if (HrvAnalyzer.stressIndex >= 1000)
                        h1.add(context.getResources().getString(R.string._stress_7));
                }

            h1.setAlignment(Element.ALIGN_LEFT);
            doc.add(preface);
            doc.add(h1);

            // From here each chart section follows one pattern: a centered heading, the chart
            // bitmap scaled to fit, its PNG bytes wrapped as an image, then the figures as body
            // text.
            preface = new Paragraph(context.getResources().getString(R.string.exportpfd_6), header2Font);
            preface.setAlignment(Element.ALIGN_CENTER);
            doc.add(preface);
            // The page size is read once and reused for every chart; on A4 each chart gets a 595
            // by 336 box (842 / 2.5 truncated).
            Rectangle rectangle = doc.getPageSize();
            // A new byte stream for each chart, so each image holds only its own PNG bytes.
            stream = new ByteArrayOutputStream();
            // If cardChart is null, this call throws and the export ends in the catch block.
            scaleBitmap(ChartPanels.cardChart.getChartBitmap(), (int) rectangle.getWidth(), (int) (rectangle.getHeight() / 2.5)).compress(Bitmap.CompressFormat.PNG, 100, stream);
            image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Element.ALIGN_CENTER);
            doc.add(image);
            preface = new Paragraph("", textFont);
            // Integer figures print as they are, while doubles go through roundTwoDecimals and
            // Double.toString; unit strings are appended with concat.
            preface.add(context.getResources().getString(R.string.hr) + ": " + Integer.toString(HrvAnalyzer.meanHeartRate).concat(context.getResources().getString(R.string.ud_min)) + "\n");
            preface.add(context.getResources().getString(R.string.srx) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.meanRr)).concat(context.getResources().getString(R.string.ms)) + "\n");
            preface.add(context.getResources().getString(R.string.sdnn) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.stdDev)).concat(context.getResources().getString(R.string.ms)) + "\n");
            preface.add(context.getResources().getString(R.string.cv) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.cvPercent)).concat("%") + "\n");
            preface.add(context.getResources().getString(R.string.rmssd) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.rmssd)).concat(context.getResources().getString(R.string.ms)) + "\n");
            // The cast to int truncates pnn50, so 12.9 prints as 12%.
            preface.add(context.getResources().getString(R.string.pnn50) + ": " + Integer.toString((int) HrvAnalyzer.pnn50).concat("%"));
            preface.setAlignment(Element.ALIGN_LEFT);
            doc.add(preface);

            preface = new Paragraph(context.getResources().getString(R.string.exportpfd_7), header2Font);
            preface.setAlignment(Element.ALIGN_CENTER);
            doc.add(preface);
            stream = new ByteArrayOutputStream();
            scaleBitmap(ChartPanels.gistChart.getChartBitmap(), (int) rectangle.getWidth(), (int) (rectangle.getHeight() / 2.5)).compress(Bitmap.CompressFormat.PNG, 100, stream);
            image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Element.ALIGN_CENTER);
            doc.add(image);
                preface = new Paragraph("", textFont);
                // Every histogram figure is truncated by an int cast, so a mode of 812.7 ms prints
                // as 812.
                preface.add(context.getResources().getString(R.string.mo) + ": " + Integer.toString((int) HrvAnalyzer.modeRr).concat(context.getResources().getString(R.string.ms)) + "\n");
                preface.add(context.getResources().getString(R.string.amo) + ": " + Integer.toString((int) HrvAnalyzer.modePercent).concat("%") + "\n");
                preface.add(context.getResources().getString(R.string.mxdmn) + ": " + Integer.toString((int) HrvAnalyzer.variationRange).concat(context.getResources().getString(R.string.ms)) + "\n");
                preface.add(context.getResources().getString(R.string.si) + ": " + Integer.toString((int) HrvAnalyzer.stressIndex).concat(context.getResources().getString(R.string.ed)));
            preface.setAlignment(Element.ALIGN_LEFT);
            doc.add(preface);
            // Forces a page break, so the next chart section always starts on a fresh page.
            doc.newPage();

            preface = new Paragraph(context.getResources().getString(R.string.exportpfd_8), header2Font);
            preface.setAlignment(Element.ALIGN_CENTER);
            doc.add(preface);
            stream = new ByteArrayOutputStream();
            scaleBitmap(ChartPanels.skaterChart.getChartBitmap(), (int)rectangle.getWidth(), (int)(rectangle.getHeight() / 2.5)).compress(Bitmap.CompressFormat.PNG, 100, stream);
            image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Element.ALIGN_CENTER);
            doc.add(image);

            // The avtokorChart section, heading included, appears only with more than 256
            // resampled points; exactly 256 skips it.
            if (HrvAnalyzer.resampledRr.size() > 256) {
                preface = new Paragraph(context.getResources().getString(R.string.exportpfd_9), header2Font);
                preface.setAlignment(Element.ALIGN_CENTER);
                doc.add(preface);
                stream = new ByteArrayOutputStream();
                scaleBitmap(ChartPanels.avtokorChart.getChartBitmap(), (int) rectangle.getWidth(), (int) (rectangle.getHeight() / 2.5)).compress(Bitmap.CompressFormat.PNG, 100, stream);
                image = Image.getInstance(stream.toByteArray());
                image.setAlignment(Element.ALIGN_CENTER);
                doc.add(image);
                preface = new Paragraph("", textFont);
                preface.add(context.getResources().getString(R.string.cc0) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.firstZeroLag)).concat(context.getResources().getString(R.string.sec)) + "\n");
                preface.add(context.getResources().getString(R.string.cc1) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.firstLagValue)));
                preface.setAlignment(Element.ALIGN_LEFT);
                doc.add(preface);
            }

            preface = new Paragraph(context.getResources().getString(R.string.exportpfd_10), header2Font);
            preface.setAlignment(Element.ALIGN_CENTER);
            doc.add(preface);
            stream = new ByteArrayOutputStream();
            // The spectrChart and relationChart images both sit under the one exportpfd_10
            // heading, followed by a single shared list of figures.
            scaleBitmap(ChartPanels.spectrChart.getChartBitmap(), (int) rectangle.getWidth(), (int) (rectangle.getHeight() / 2.5)).compress(Bitmap.CompressFormat.PNG, 100, stream);
            image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Element.ALIGN_CENTER);
            doc.add(image);
            stream = new ByteArrayOutputStream();
            scaleBitmap(ChartPanels.relationChart.getChartBitmap(), (int) rectangle.getWidth(), (int) (rectangle.getHeight() / 2.5)).compress(Bitmap.CompressFormat.PNG, 100, stream);
            image = Image.getInstance(stream.toByteArray());
            image.setAlignment(Element.ALIGN_CENTER);
            doc.add(image);
                preface = new Paragraph("", textFont);
                preface.add(context.getResources().getString(R.string.hf) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.hfPercent)).concat("%") + "\n");
                preface.add(context.getResources().getString(R.string.lf) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.lfPercent)).concat("%") + "\n");
                // The vlf and ic lines follow the same more-than-two-minutes rule as the table row
                // above, so the table and the figures always agree.
                if (durationMinutes > 2) {
                    preface.add(context.getResources().getString(R.string.vlf) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.vlfPercent)).concat("%") + "\n");
                    preface.add(context.getResources().getString(R.string.ic) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.balanceRatio)) + "\n");
                }
            preface.add(context.getResources().getString(R.string.vago) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.lfHfRatio)));
            preface.setAlignment(Element.ALIGN_LEFT);
            doc.add(preface);

            preface = new Paragraph(context.getResources().getString(R.string.exportpfd_11), header2Font);
            preface.setAlignment(Element.ALIGN_CENTER);
            doc.add(preface);
            preface = new Paragraph("", textFont);
                // normalizedRatio gets a percent sign, countRatio and scaledRatio are truncated by
                // int casts, and deviationScore is already an int.
                preface.add(context.getResources().getString(R.string.sat) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.normalizedRatio)) + "%\n");
                preface.add(context.getResources().getString(R.string.vpr) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.rangeRatio)).concat(context.getResources().getString(R.string.ed)) + "\n");
                preface.add(context.getResources().getString(R.string.papr) + ": " + Integer.toString((int) HrvAnalyzer.countRatio).concat(context.getResources().getString(R.string.ed)) + "\n");
                preface.add(context.getResources().getString(R.string.ivr) + ": " + Integer.toString((int) HrvAnalyzer.scaledRatio).concat(context.getResources().getString(R.string.ed)) + "\n");
                preface.add(context.getResources().getString(R.string.vp) + ": " + Double.toString(roundTwoDecimals(HrvAnalyzer.riskScore)).concat(context.getResources().getString(R.string.ed)) + "\n");
                preface.add(context.getResources().getString(R.string.pars) + ": " + Integer.toString(HrvAnalyzer.deviationScore));
            preface.setAlignment(Element.ALIGN_LEFT);
            doc.add(preface);

            preface = new Paragraph();
            // The closing double rule matches the header's and separates the figures from the
            // footer.
            addBlankLines(preface, 2);
            doc.add(preface);
            separator = new LineSeparator();
            doc.add(separator);
            separator = new LineSeparator();
            separator.setOffset(5);
            doc.add(separator);

            // Three centered footer paragraphs in the 8-point font.
            preface = new Paragraph("", textFooterFont);
            preface.add(context.getResources().getString(R.string.exportpfd_12));
            preface.setAlignment(Element.ALIGN_CENTER);
            doc.add(preface);

            preface = new Paragraph("", textFooterFont);
            preface.add(context.getResources().getString(R.string.exportpfd_04));
            preface.setAlignment(Element.ALIGN_CENTER);
            doc.add(preface);

            preface = new Paragraph("", textFooterFont);
            preface.add(context.getResources().getString(R.string.exportpfd_05));
            preface.setAlignment(Element.ALIGN_CENTER);
            doc.add(preface);

            // close() finishes the PDF and closes the file stream; the file is complete and can be
            // opened only after this point, which is why the message comes afterwards.
            doc.close();

            // The message is built and shown on the UI thread, so this works whatever thread
            // exportPdf runs on; fileName and pdfFile are final so the anonymous classes can
            // capture them.
            AppState.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                // Arguments passed: the message with the folder-relative path and file name, the
                // open label, and a listener that opens pdfFile.
                com.gc.materialdesign.b.a_2 alert = new com.gc.materialdesign.b.a_2(AppState.getActivity(), context.getResources().getString(R.string.exportpfd_00) + ":\n../ValbeZo_Export/" + fileName + "\n" + context.getResources().getString(R.string.exportpfd_03), context.getResources().getString(R.string.open),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The MIME type is looked up from the pdf extension; the lookup
                            // returns null if the device has no mapping for it.
                            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf");
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // setDataAndType is needed because setData and setType each clear the
                            // other.
                            intent.setDataAndType(Uri.fromFile(pdfFile), type);
                            try {
                                // Request code 10 lets the activity tell this viewer launch apart
                                // in onActivityResult.
                                AppState.getActivity().startActivityForResult(intent, 10);
                            } catch (ActivityNotFoundException e) {
                                // When no installed app can view PDFs, the user gets a toast
                                // instead of an uncaught exception.
                                AppState.showToast(context.getString(R.string.not_found_viewer_pdf), Toast.LENGTH_LONG);
                            }
                        }
                    });

                    alert.a(7000);
                    alert.show();
                }
            });

        } catch (final Exception e) {
            // Any exception, such as a missing asset, an empty RR list or a null chart, is printed
            // to the log and then reported to the user.
            e.printStackTrace();
            // The toast is posted to the UI thread with the exception message appended, and a null
            // message prints as the word null; e is final so the Runnable can read it.
            AppState.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppState.showToast(context.getResources().getString(R.string.exportpfd_02) + "\n" + e.getMessage(), Toast.LENGTH_LONG);
                }
            });
        }
    }

    /**
     * Adds empty paragraphs to pad content vertically inside the document.
     */
    private static void addBlankLines(Paragraph preface, int count) {
        // A count of zero or less adds nothing; each nested paragraph holds a single space, which
        // gives it content so it takes up one line.
        for (int i = 0; i < count; i++) {
            preface.add(new Paragraph(" "));
        }
    }
}
