"""Stand-in for the card server at https://cards.example/service/API/, which can't be had here.

Serves POST View_Card.php and view_cardQR.php with JSON in and out, from the cards in
cards.json beside this file, and prints one line per lookup with who asked.
Usage: python3 card_server.py PORT  (0 picks a free port; the first line printed names it)
"""
import base64
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "cards.json"), encoding="utf-8") as f:
    CARDS = {card["cardNumber"]: card for card in json.load(f)}


def details(card):
    with open(os.path.join(HERE, card["photo"]), "rb") as photo:
        image = base64.b64encode(photo.read()).decode("ascii")
    fields = ("Full_name", "Phone_number", "Receive_card", "Expiration", "ID_Number", "birthDate")
    return dict({key: card[key] for key in fields}, status=0, Image=image)


def view_card(card, request):
    """Number and birth year: the card's details only when both match and it is activated."""
    if request.get("birthDateY") != card["birthDate"][:4]:
        return {"status": 2, "message": "سنة الميلاد لا تطابق البطاقة"}
    if not card["activated"]:
        return {"status": 2, "message": "البطاقة غير مفعلة"}
    return details(card)


def view_card_qr(card, request):
    """Number alone: the card's details and whether it is activated."""
    return dict(details(card), statusCard="مفعلة" if card["activated"] else "غير مفعلة")


ROUTES = {"/service/API/View_Card.php": view_card, "/service/API/view_cardQR.php": view_card_qr}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        route = ROUTES.get(self.path)
        if route is None:
            self.send_error(404)
            return
        request = json.loads(self.rfile.read(int(self.headers.get("Content-Length", 0))) or b"{}")
        number = request.get("cardNumber")
        print("%s card %s asked by ID_Canter=%s canterName=%s" % (self.path.rsplit("/", 1)[1], number,
              request.get("ID_Canter"), request.get("canterName")), flush=True)
        card = CARDS.get(number)
        answer = route(card, request) if card else {"status": 1, "message": "رقم البطاقة غير موجود"}
        body = json.dumps(answer, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, format, *args):
        pass


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("listening on port %d" % server.server_address[1], flush=True)
    server.serve_forever()
