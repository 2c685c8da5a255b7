#!/usr/bin/env bash
# Stand-in for a contestant's bot, which can't be had here: `pokerbot.sh <port>` connects to the
# engine on this machine, checks where it may and else calls, keeps a count of the hands it has
# played in its key values, and ends when the engine closes the connection. It prints what it
# hears, which the engine keeps in the bot's dump file.
exec 3<>"/dev/tcp/localhost/$1" || exit 1
hands=0
while read -r -u 3 word rest; do
  echo "$word $rest"
  case "$word" in
    KEYVALUE) read -r key value <<< "$rest"; [ "$key" = hands ] && hands=$value ;;
    NEWHAND) hands=$((hands + 1)) ;;
    # The legal actions are the only bare CHECK word; past actions carry their actor.
    GETACTION) if [[ " $rest " == *" CHECK "* ]]; then echo CHECK >&3; else echo CALL >&3; fi ;;
    REQUESTKEYVALUES) printf 'PUT hands %s\nFINISH\n' "$hands" >&3 ;;
  esac
done
