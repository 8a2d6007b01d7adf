/*
 * Draws a filled circle as a prompt background that grows around the focal target. prepare
 * computes targetCenter and maxRadius once from the focal bounds, the text bounds and the
 * container. update then scales the radius and alpha by the animation fractions and slides center
 * from the focal center toward targetCenter. draw and contains both read that state. setColour
 * stores the colour's base alpha, which update scales, so it should be called before update.
 */
package app.reveal;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import uk.co.samuelwall.materialtaptargetprompt.extras.PromptText;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptUtils;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptBackground;
import uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions;

public class RevealCircleEffect extends PromptBackground
{
  /**
   * center:
   * <p>
   * 動畫當前的中心點，用於繪製圓形效果。</p>
   */
  PointF                  center;

  /**
   * targetCenter:
   * <p>
   * 動畫目標中心點，動畫過程中會向此點移動。</p>
   */
  PointF targetCenter;

  /**
   * alpha:
   * <p>
   * 當前動畫的 Alpha 透明度值。</p>
   */
  int                     alpha;

  /**
   * currentRadius:
   * <p>
   * 當前圓形的半徑大小。</p>
   */
  float                   currentRadius;

  /**
   * maxRadius:
   * <p>
   * 圓形效果的最大半徑。</p>
   */
  float                   maxRadius;

  /**
   * paint:
   * <p>
   * 繪製圓形時使用的畫筆。</p>
   */
  Paint                   paint;

  /**
   * RevealCircleEffect:
   * <p>
   * 構造函數，初始化圓形畫筆與區域變量。</p>
   */
  public RevealCircleEffect()
  {
    paint = new Paint();
    paint.setAntiAlias(true);

    center = new PointF();
    targetCenter = new PointF();
  }

  /**
   * contains:
   * <p>
   * 判斷指定座標是否在當前圓形範圍內。</p>
   *
   * @param x 座標 X 值
   * @param y 座標 Y 值
   * @return true 表示該點在圓形內
   */
  @Override
  public boolean contains(float x, float y)
  {
    return PromptUtils.isPointInCircle(x, y, center, currentRadius);
  }

  /**
   * draw:
   * <p>
   * 繪製圓形動畫效果。</p>
   *
   * @param canvas 繪圖畫布
   */
  @Override
  public void draw(Canvas canvas)
  {
    canvas.drawCircle(center.x, center.y, currentRadius, paint);
  }

  /**
   * prepare:
   * <p>
   * 設定目標與邊界資訊，初始化目標中心與最大半徑。</p>
   *
   * @param target 揭示目標
   * @param hidden 是否為隱藏動畫
   * @param containerBounds 容器邊界
   */
  @Override
  public void prepare(PromptOptions target, boolean hidden, Rect containerBounds)
  {
    PromptText parentBounds = target.getPromptText();
    RectF targetBounds = target.getPromptFocal().getBounds();
    float targetCenterX = targetBounds.centerX();
    float targetCenterY = targetBounds.centerY();

    float anchorRadius = target.getFocalPadding();
    RectF parentBoundsRect = parentBounds.getBounds();
    float parentBoundsRadius = target.getTextPadding();

    RectF screenBounds = new RectF(containerBounds);
    // Converts 88 density-independent units to pixels; the inset shrinks the container on all four
    // sides before the position test below.
    float screenPadding = 88 * target.getResourceFinder().getResources().getDisplayMetrics().density;
    screenBounds.inset(screenPadding, screenPadding);

    // Because && binds tighter than ||, the three-point branch runs when the focal center X lies
    // strictly inside the inset horizontal range or its Y lies strictly inside the inset vertical
    // range. Only a center outside both ranges, near a corner, reaches the else branch.
    if ((targetCenterX > screenBounds.left) && (targetCenterX < screenBounds.right) || (targetCenterY > screenBounds.top) && (targetCenterY < screenBounds.bottom))
    {
      float width = parentBoundsRect.width();
      // Example: text left 100 and width 200 with a focal center x of 150 gives 100 / 200 * (150 -
      // 100 + 100) = 75, which becomes 67.5 degrees on the next line.
      float targetCenterXTo100Percent = ((100F / width) * (targetCenterX - parentBoundsRect.left + width / 2));//0-100%
      float targetCenterXToDegrees = targetCenterXTo100Percent / 100 * 90;//0-90
      // With the text above the focal, 67.5 becomes 112.5 degrees; with the text below, it becomes
      // 247.5.
      float targetCenterXToDegrees_2 = parentBoundsRect.top < targetBounds.top ? 180 - targetCenterXToDegrees : 180 + targetCenterXToDegrees;//90-270, 270-90

      PointF edgePoint = target.getPromptFocal().calculateAngleEdgePoint(targetCenterXToDegrees_2, anchorRadius);
      float px_2 = edgePoint.x;
      float py_2 = edgePoint.y;

      float px_1 = parentBoundsRect.left - parentBoundsRadius;
      // Points 1 and 3 share this y, the text edge that faces away from the focal; point 3 takes
      // whichever right edge, text or focal, reaches further once padded.
      float py_1 = parentBoundsRect.top < targetBounds.top ? parentBoundsRect.top : parentBoundsRect.bottom;

      float px_3 = parentBoundsRect.right + parentBoundsRadius >= targetBounds.right ? parentBoundsRect.right + parentBoundsRadius : targetBounds.right + anchorRadius;
      float py_3 = py_1;

      //Circle formula -> x^2 + y^2 + Dx + Ey + F = 0
      double powPx_3 = Math.pow(px_3, 2f);
      double powPy_3 = Math.pow(py_3, 2f);

      double powPx_1 = Math.pow(px_1, 2f);
      double powPy_1 = Math.pow(py_1, 2f);
      double dependent = powPx_1 + powPy_1;

      // D and E are half the differences of squared distances from the origin, for point 2 minus
      // point 1 and for point 1 minus point 3. They are the right-hand sides of the linear
      // equations for the center of the circle through all three points.
      double F = dependent;
      double E = (F - powPx_3 - powPy_3) / 2f;
      double D = (Math.pow(px_2, 2f) + Math.pow(py_2, 2f) - dependent) / 2f;

      float x = -px_1 + px_2;
      float y = -py_1 + py_3;
      float z = px_1 - px_3;
      float w = -py_1 + py_2;

      // dg is the reciprocal of the 2x2 determinant, and px and py solve the system by Cramer's
      // rule. Since py_3 equals py_1, y is 0 here.
      double dg = 1.0 / (x * y - z * w);

      double px = ((y * D - w * E) * dg);
      double py = ((E * x - D * z) * dg);

      targetCenter.set((float) px,
              (float) py);

      // The distance from the solved center to point 1 equals its distance to the other two
      // points, so the full circle passes through all three.
      this.maxRadius = (float)Math.sqrt(Math.pow(px_1 - targetCenter.x, 2f) + Math.pow(py_1 - targetCenter.y, 2f));
    }
    else
    {
      // The center stays on the focal target, and the radius is the hypotenuse of the horizontal
      // reach to the farther text side and the vertical reach past the text.
      targetCenter.set(targetCenterX, targetCenterY);
      float targetBoundsRadius = Math.max(Math.abs(parentBoundsRect.right - targetCenterX), Math.abs(parentBoundsRect.left - targetCenterX)) + parentBoundsRadius;
      float targetBoundsMaxRadius = targetBounds.height() / 2f + anchorRadius + parentBoundsRect.height();
      this.maxRadius = (float)Math.sqrt(Math.pow(targetBoundsRadius,2) + Math.pow(targetBoundsMaxRadius,2));
    }
    // This matches what update gives at period 1; update recomputes center from the focal bounds
    // on every call.
    center.set(targetCenter);
  }

  @Override
  public void setColour(int color)
  {
    paint.setColor(color);
    // Keeping the colour's own alpha lets update scale from the base value each frame instead of
    // compounding the previous frame's alpha.
    alpha = Color.alpha(color);
    paint.setAlpha(alpha);
  }

  @Override
  public void update(PromptOptions target, float period, float alphaPeriod)
  {
    RectF targetBounds = target.getPromptFocal().getBounds();
    float targetCenterX = targetBounds.centerX();
    float targetCenterY = targetBounds.centerY();

    // Example: maxRadius 400 and period 0.25 give radius 100; a base alpha of 200 with alphaPeriod
    // 0.5 gives paint alpha 100.
    currentRadius = maxRadius * (period);
    paint.setAlpha((int) (alpha * (alphaPeriod)));

    // The offset is linear in period, putting center at the focal center at 0 and at targetCenter
    // at 1; re-reading the focal bounds lets the circle follow a moving target.
    float currentXPositionFromCenterToTarget = (targetCenter.x - targetCenterX) * (period);
    float currentYPositionFromCenterToTarget = (targetCenter.y - targetCenterY) * (period);
    center.set(targetCenterX + currentXPositionFromCenterToTarget,
            targetCenterY + currentYPositionFromCenterToTarget);
  }
}
